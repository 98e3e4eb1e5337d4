package unnamed;

/**
 * Key state fed by the canvas: 12/13 soft keys, 14 up, 15 left, 16 right, 17 down, 18 fire.
 */
public class Input
{
	/**
	 * Indexed by key code 0 to 18; code 0 collects keys the canvas does not map.
	 */
	private static boolean[] down = new boolean[19];
	private static boolean[] latched = new boolean[19];
	private static boolean[] pressed = new boolean[19];

	/**
	 * True for the one frame after the key went down.
	 */
	public static boolean isPressed(int key)
	{
		return pressed[key];
	}

	public static boolean held(int key)
	{
		return down[key];
	}

	public static synchronized void keyDown(int key)
	{
		down[key] = true;
		// latched keeps a press even if the key is released before the frame ends, so a quick tap
		// is not lost.
		latched[key] = true;
	}

	public static void keyUp(int key)
	{
		// Only touches down, which endFrame does not read.
		down[key] = false;
	}

	/**
	 * Presses since the last call become the next frame's isPressed.
	 */
	public static synchronized void endFrame()
	{
		for (int i = 0; i < pressed.length; i++)
		{
			pressed[i] = latched[i];
			latched[i] = false;
		}
	}
}

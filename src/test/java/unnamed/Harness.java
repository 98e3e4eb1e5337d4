package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

/**
 * Starts main.CommonMIDlet in MicroEmulator's headless mode inside the test JVM (one MIDlet per JVM:
 * surefire forks a JVM per test class), then lets a test either watch the game's own loop or pause
 * it and run frames itself, each frame as GameCanvas.run does: end of input frame, update, paint.
 */
public class Harness
{
	private static boolean started;
	private static Image screen;

	public static synchronized void start()
	{
		if (!started)
		{
			started = true;
			// As a daemon, this thread lets the JVM exit after the tests while the emulator still
			// runs.
			Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader",
					"--rms", "memory", "--resizableDevice", "320", "240", "main.CommonMIDlet"}));
			host.setDaemon(true);
			host.start();
		}
		// Ready once the first screen, state 30, has finished loading and the stage no longer
		// runs.
		waitUntil(10000, () -> GameMidlet.instance != null && GameMidlet.instance.state == 30
				&& GameMidlet.instance.stage != null && !GameMidlet.instance.stage.running);
	}

	/**
	 * Starts the game and pauses its loop on the first screen; the test then runs the frames, each
	 * of 35 ms game time so that timing is repeatable.
	 */
	public static void takeOver() throws Exception
	{
		// Only once per JVM; later test classes in the same fork reuse the paused game.
		if (screen != null)
		{
			return;
		}
		start();
		// This pauses the game's own loop. The sleep gives its thread time to stop before frames
		// are run here.
		Game.view.hideNotify();
		sleep(200);
		// frameTime is private, so it is set through reflection to make every frame 35 ms.
		Field frameTime = GameCanvas.class.getDeclaredField("frameTime");
		frameTime.setAccessible(true);
		frameTime.setInt(Game.view, 35);
		screen = Image.createImage(320, 240);
	}

	public static void waitUntil(long ms, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}

	public static Stage stage()
	{
		return GameMidlet.instance.stage;
	}

	public static void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			Input.endFrame();
			stage().update();
			stage().render(screen.getGraphics());
		}
	}

	/** Runs frames until the current screen has loaded. */
	public static void load()
	{
		// At most 500 frames, which is 17.5 s of game time at 35 ms.
		for (int i = 0; i < 500 && stage().running; i++)
		{
			frames(1);
		}
	}

	/** A key pressed and released between two frames, then one frame that sees it. */
	public static void press(int key)
	{
		// The key goes down and up before the frame, so the frame sees a press rather than a held
		// key.
		Input.keyDown(key);
		Input.keyUp(key);
		frames(1);
	}

	/** Switches screens as the game does, and loads the new one. */
	public static void go(int state)
	{
		GameMidlet.instance.setState((short) state);
		load();
	}

	/** Runs frames until the game is in state, at most count frames. */
	public static boolean framesUntil(int state, int count)
	{
		for (int i = 0; i < count && GameMidlet.instance.state != state; i++)
		{
			frames(1);
		}
		// The screen loads even if state was not reached, so the caller sees a settled screen.
		load();
		return GameMidlet.instance.state == state;
	}

	/** The label at index of a text panel. */
	public static String text(TextPanel panel, int index) throws Exception
	{
		// texts is private in TextPanel, so it is read through reflection.
		Field texts = TextPanel.class.getDeclaredField("texts");
		texts.setAccessible(true);
		return ((String[]) texts.get(panel))[index];
	}
}

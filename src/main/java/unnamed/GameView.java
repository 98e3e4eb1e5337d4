package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas type the game holds: the frame loop's controls, the loading overlay and pixel
 * helpers.
 */
public abstract class GameView extends Canvas
{
	public abstract void showNotify();

	public abstract void hideNotify();

	/**
	 * Screen 3 ends the loop and the MIDlet.
	 */
	public abstract void setScreen(int screen);

	/**
	 * Milliseconds of the last frame.
	 */
	public abstract int getFrameTime();

	/**
	 * Restores the full-screen clip, then draws a loading bar while the current stage is loading.
	 */
	public void drawOverlay(Graphics g)
	{
		// The clip is reset first because drawing may have left it narrowed.
		g.setClip(0, 0, 320, 240);
		Stage stage = GameMidlet.instance.stage;
		if (stage != null && stage.running)
		{
			g.setColor(0xFFFFFF);
			g.drawRect(60, 114, 200, 12);
			// Fill width is 197 * phase / 4: phase 1 gives 49 px and phase 4 gives 197 px inside
			// the 200 px frame.
			g.fillRect(62, 116, 197 * stage.phase / 4, 9);
		}
	}

	public static int parseInt(String s, int def)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			// Any text that is not a decimal int, null included, gives def.
			return def;
		}
	}

	public static void copyRegion(Image src, int[] dst, int off, int scan, int x, int y, int w, int h)
	{
		src.getRGB(dst, off, scan, x, y, w, h);
	}

	public static void drawPixels(Graphics g, int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha)
	{
		g.drawRGB(rgb, off, scan, x, y, w, h, alpha);
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical colour gradient.
 */
public class Gradient
{
	/**
	 * Fills the area row by row, blending each channel from top to bottom.
	 */
	public static void fillGradient(Graphics g, int x, int y, int w, int h, int top, int bottom)
	{
		// One row per pixel. An h of 0 or less draws nothing.
		for (int i = 0; i < h; i++)
		{
			int r = blend((top >> 16) & 0xFF, (bottom >> 16) & 0xFF, i, h);
			int gr = blend((top >> 8) & 0xFF, (bottom >> 8) & 0xFF, i, h);
			int b = blend(top & 0xFF, bottom & 0xFF, i, h);
			g.setColor(r, gr, b);
			g.fillRect(x, y + i, w, 1);
		}
	}

	private static int blend(int from, int to, int i, int n)
	{
		// Uses integer division. Top 0 and bottom 255 with h 4 give 0, 63, 127 and 191, so the
		// last row stops one step short of bottom.
		return from + (to - from) * i / n;
	}
}

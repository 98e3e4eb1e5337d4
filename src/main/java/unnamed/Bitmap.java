package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image frame (state 0), cut from srcPixels at srcX, srcY and drawn at offsetX, offsetY from
 * its anchor; a glyph of TextRenderer's bitmap font uses the code and metric fields. The art is
 * missing, so no Bitmap is ever filled and a plain one draws nothing.
 *
 * Flags: bit 4 swaps the axes, bit 2 mirrors x, bit 1 mirrors y.
 */
public class Bitmap extends Drawable
{
	public int width;
	public int height;
	public int srcX;
	public int srcY;
	public int offsetX;
	public int offsetY;
	public int baseX;
	public int baseY;
	public int boxWidth;
	public int boxHeight;
	public int code;
	public int codeHigh;
	public int codeLow;
	public int codeAux2;
	public int value;
	public int advance;
	public int extra;
	public Image srcPixels;

	/**
	 * Hands this frame's geometry and source to a copy.
	 */
	public void copyGeometryTo(Bitmap copy)
	{
		copy.width = this.width;
		copy.height = this.height;
		copy.srcX = this.srcX;
		copy.srcY = this.srcY;
		copy.offsetX = this.offsetX;
		copy.offsetY = this.offsetY;
		copy.srcPixels = this.srcPixels;
	}

	/**
	 * The draw offset, flipped as SpriteBox.getFlippedX flips its box.
	 */
	public int getOffsetX(int flags)
	{
		// With the axis swap, the x offset comes from the y offset and is mirrored by bit 1.
		// Mirroring puts the far edge at the anchor: offsetX 3 with width 8 gives -11.
		if ((flags & 4) != 0)
			return (flags & 1) == 0 ? this.offsetY : -(this.offsetY + this.height);
		else
			return (flags & 2) == 0 ? this.offsetX : -(this.offsetX + this.width);
	}

	public int getOffsetY(int flags)
	{
		// This mirrors getOffsetX. With the swap, y comes from offsetX and is mirrored by bit 2;
		// offsetY 2 with height 10 and bit 1 gives -12.
		if ((flags & 4) != 0)
			return (flags & 2) == 0 ? this.offsetX : -(this.offsetX + this.width);
		else
			return (flags & 1) == 0 ? this.offsetY : -(this.offsetY + this.height);
	}

	public void draw(Graphics g, int x, int y, int flags)
	{
	}

	public int getWidth(int flags)
	{
		return (flags & 4) == 0 ? this.width : this.height;
	}

	public int getHeight(int flags)
	{
		return (flags & 4) == 0 ? this.height : this.width;
	}

	public int getState()
	{
		return 0;
	}

	/**
	 * Applies transform b after a; the mirror bits toggle.
	 */
	public static int combineTransform(int a, int b)
	{
		// XOR toggles each bit, so applying the same transform twice cancels it out.
		return a ^ b;
	}

	/**
	 * Drops the axis swap, for a copy whose pixels are already turned.
	 */
	public static int stripAxisSwap(int flags)
	{
		return flags & ~4;
	}

	/**
	 * True when the draw mode steps along columns (y) rather than rows; mode 0, the system font
	 * path, steps along rows.
	 */
	public static boolean usesColumns(int mode)
	{
		return (mode & 4) != 0;
	}

	public static int[] clonePixels(int[] pixels, int width, int height)
	{
		// Copies exactly width * height values; pixels must hold at least that many.
		int[] copy = new int[width * height];
		System.arraycopy(pixels, 0, copy, 0, copy.length);
		return copy;
	}

	/**
	 * Turns pixels stored height wide and width high into rows of width (swaps the axes).
	 */
	public static void transposePixels(int[] pixels, int width, int height)
	{
		// Reads from a copy because writing in place would overwrite values still to be read. For
		// width 3 and height 2, pixel x 2, y 1 comes from source index 2 * 2 + 1 = 5.
		int[] source = clonePixels(pixels, width, height);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixels[y * width + x] = source[x * height + y];
	}

	public static void flipPixels(int[] pixels, int width, int height, int flags)
	{
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
			{
				int tx = (flags & 2) != 0 ? width - 1 - x : x;
				int ty = (flags & 1) != 0 ? height - 1 - y : y;
				int a = y * width + x;
				int b = ty * width + tx;
				// Each pixel maps to its mirror, and the mirror maps back. Only the lower index of
				// each pair swaps, so the second visit leaves the pair alone. A pixel that maps to
				// itself is never touched.
				if (a < b)
				{
					int t = pixels[a];
					pixels[a] = pixels[b];
					pixels[b] = t;
				}
			}
	}

	/**
	 * Same pairing rule as the int version, for byte pixels.
	 */
	public static void flipPixels(byte[] pixels, int width, int height, int flags)
	{
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
			{
				int tx = (flags & 2) != 0 ? width - 1 - x : x;
				int ty = (flags & 1) != 0 ? height - 1 - y : y;
				int a = y * width + x;
				int b = ty * width + tx;
				if (a < b)
				{
					byte t = pixels[a];
					pixels[a] = pixels[b];
					pixels[b] = t;
				}
			}
	}
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite set: frames (a box with a fill colour, plus rects) and animations (steps that show a
 * frame for some milliseconds and then move the mover by dx, dy). All coordinates are relative to
 * the anchor the sprite is placed at. The art is missing, so a frame draws as its box filled with
 * its colour, or not at all for colour 0.
 *
 * Read from the resource /type.txt: whitespace-separated decimal ints, '#' starts a comment up to
 * the end of the line.
 *
 * <pre>
 * frameCount
 * x y w h colour rectCount [rx ry rw rh]...    one line per frame
 * animCount
 * stepCount [frame ms dx dy]...                one line per animation
 * </pre>
 *
 * A missing file, frame, rect or animation reads as zeros.
 */
public class Level
{
	/** Per frame: x, y, w, h, colour, then x, y, w, h of each rect. */
	int[][] frames = new int[0][];
	/** Per animation: frame, ms, dx, dy of each step. */
	int[][] steps = new int[0][];

	public static Level read(int type)
	{
		Level level = new Level();
		byte[] data = load("/" + type + ".txt");
		int[] pos = new int[1];

		int count = nextInt(data, pos);
		// A negative or missing count reads as none, so a bad file cannot produce a negative array
		// size.
		level.frames = new int[count > 0 ? count : 0][];
		for (int v = 0; v < level.frames.length; v++)
		{
			int[] head = new int[6];
			for (int k = 0; k < 6; k++)
				head[k] = nextInt(data, pos);

			// Only the first five head values are stored; the rect count follows from the row
			// length. A frame with 2 rects has 5 + 8 = 13 values.
			int rects = head[5] > 0 ? head[5] : 0;
			level.frames[v] = new int[5 + 4 * rects];
			System.arraycopy(head, 0, level.frames[v], 0, 5);
			for (int k = 5; k < level.frames[v].length; k++)
				level.frames[v][k] = nextInt(data, pos);
		}

		count = nextInt(data, pos);
		level.steps = new int[count > 0 ? count : 0][];
		for (int a = 0; a < level.steps.length; a++)
		{
			int n = nextInt(data, pos);
			// Each step takes four ints, so 3 steps give a row of 12.
			level.steps[a] = new int[4 * (n > 0 ? n : 0)];
			for (int k = 0; k < level.steps[a].length; k++)
				level.steps[a][k] = nextInt(data, pos);
		}

		return level;
	}

	/**
	 * The whole resource, or no bytes when it is missing or cannot be read.
	 */
	static byte[] load(String name)
	{
		// Starts empty, so a missing resource reads like an empty file, with every count 0.
		byte[] data = new byte[0];
		InputStream in = Level.class.getResourceAsStream(name);
		if (in == null)
			return data;

		try
		{
			byte[] buffer = new byte[512];
			int n;
			// Each read copies everything gathered so far into a new array. A read of 0 or -1 ends
			// the loop, and an IOException keeps the bytes already read.
			while ((n = in.read(buffer)) > 0)
			{
				byte[] grown = new byte[data.length + n];
				System.arraycopy(data, 0, grown, 0, data.length);
				System.arraycopy(buffer, 0, grown, data.length, n);
				data = grown;
			}
			in.close();
		}
		catch (IOException e)
		{
		}
		return data;
	}

	/**
	 * The next decimal int from pos[0] on, skipping separators and comments; 0 at the end.
	 */
	private static int nextInt(byte[] data, int[] pos)
	{
		int i = pos[0];
		while (i < data.length)
		{
			// The comment stops at the newline, which the next pass skips as a separator.
			if (data[i] == '#')
			{
				while (i < data.length && data[i] != '\n')
					i++;
			}
			else if (data[i] == '-' || (data[i] >= '0' && data[i] <= '9'))
			{
				// A '-' starts a number even with no digit after it; it then reads as 0.
				break;
			}
			else
			{
				i++;
			}
		}

		boolean negative = false;
		if (i < data.length && data[i] == '-')
		{
			negative = true;
			i++;
		}

		int value = 0;
		while (i < data.length && data[i] >= '0' && data[i] <= '9')
		{
			// Example: "-42" builds 4, then 42, and returns -42.
			value = value * 10 + (data[i] - '0');
			i++;
		}

		// pos stops on the first non-digit, where the next call resumes.
		pos[0] = i;
		return negative ? -value : value;
	}

	/** Element col of row, or 0 when either is missing. */
	static int get(int[][] table, int row, int col)
	{
		// Out-of-range reads return 0. This is what makes missing frames, steps and rects read as
		// zeros.
		if (row < 0 || row >= table.length || table[row] == null || col < 0 || col >= table[row].length)
			return 0;
		return table[row][col];
	}

	/** Number of steps of animation a, 0 when it is missing. */
	int getStepCount(int a)
	{
		if (a < 0 || a >= this.steps.length)
			return 0;
		// read always builds rows as multiples of four.
		return this.steps[a].length / 4;
	}

	public SpriteBox getDrawable(int v)
	{
		int[] box = new int[4];
		for (int k = 0; k < 4; k++)
			box[k] = get(this.frames, v, k);
		return new SpriteBox(this, v, box);
	}

	/**
	 * Rect i of frame v into rect[0..3] (x, y, w, h), flipped as SpriteBox.getFlippedX/Y flip the
	 * frame box.
	 */
	public void fillBounds(int v, int flags, int[] rect, int i)
	{
		// Rect i starts at column 5 + 4i, so rect 1 reads columns 9 to 12.
		flip(flags, get(this.frames, v, 5 + 4 * i), get(this.frames, v, 6 + 4 * i), get(this.frames, v, 7 + 4 * i), get(this.frames, v, 8 + 4 * i), rect);
	}

	public void fillHitBox(int v, int flags, Point[] boxes, int i)
	{
		int[] rect = new int[4];
		fillBounds(v, flags, rect, i);
		// i picks the rect, but the result always goes to boxes[0], which must exist.
		boxes[0].x = rect[0];
		boxes[0].y = rect[1];
		boxes[0].width = rect[2];
		boxes[0].height = rect[3];
	}

	public void drawFrame(Graphics g, int v, int x, int y, int flags)
	{
		int colour = get(this.frames, v, 4);
		if (colour == 0)
			return;

		int[] rect = new int[4];
		flip(flags, get(this.frames, v, 0), get(this.frames, v, 1), get(this.frames, v, 2), get(this.frames, v, 3), rect);
		g.setColor(colour);
		g.fillRect(x + rect[0], y + rect[1], rect[2], rect[3]);
	}

	public int collide(int v, int flags, int[] points, int count)
	{
		return 0;
	}

	public int collide(int v, int flags, Point[] points, int count)
	{
		return 0;
	}

	/**
	 * Bit 4 swaps the axes, bit 2 mirrors x and bit 1 mirrors y, as in SpriteBox.
	 */
	private static void flip(int flags, int x, int y, int w, int h, int[] rect)
	{
		if ((flags & 4) != 0)
		{
			// Swap example: x 2, y 3, w 10, h 4 with flags 4 gives 3, 2, 4, 10. Adding bit 1 makes
			// the x -(3 + 4) = -7.
			rect[0] = (flags & 1) == 0 ? y : -(y + h);
			rect[1] = (flags & 2) == 0 ? x : -(x + w);
			rect[2] = h;
			rect[3] = w;
		}
		else
		{
			// Mirroring puts the far edge at the anchor: x 2 with w 10 and bit 2 gives -12, so the
			// rect spans -12 to -2.
			rect[0] = (flags & 2) == 0 ? x : -(x + w);
			rect[1] = (flags & 1) == 0 ? y : -(y + h);
			rect[2] = w;
			rect[3] = h;
		}
	}
}

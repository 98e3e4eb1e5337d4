/*
 * Wraps one frame index of a Level with its box, answers flipped box geometry itself, and passes
 * drawing, collision and rect lookups to the level with that index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteBox extends Drawable {
	private final Level level;
	private final short index;

	public final short boxX, boxY, boxW, boxH;

	/**
	 * Box entries are cast to short, so values outside the short range wrap.
	 */
	SpriteBox(Level level, int index, int[] box) {
		this.level = level;
		this.index = (short)index;

		boxX = (short)box[0];
		boxY = (short)box[1];
		boxW = (short)box[2];
		boxH = (short)box[3];
	}

	/**
	 * Bit 4 swaps axes. Bit 2 mirrors x, or bit 1 when swapped. For example, flipMode 2 with boxX
	 * 3 and boxW 10 gives -13.
	 */
	public int getFlippedX(int flipMode) {
		if((flipMode & 4) != 0)
			return (flipMode & 1) == 0 ? boxY : -(boxY + boxH);
		else
			return (flipMode & 2) == 0 ? boxX : -(boxX + boxW);
	}

	public int getFlippedY(int flipMode) {
		if((flipMode & 4) != 0)
			return (flipMode & 2) == 0 ? boxX : -(boxX + boxW);
		else
			return (flipMode & 1) == 0 ? boxY : -(boxY + boxH);
	}

	/**
	 * Bit 4 swaps width and height, matching the axis swap above.
	 */
	public int getWidth(int flipMode) {
		return (flipMode & 4) == 0 ? boxW : boxH;
	}

	public int getHeight(int flipMode) {
		return (flipMode & 4) == 0 ? boxH : boxW;
	}

	public void draw(Graphics g, int x, int y, int flipMode) {
		level.drawFrame(g, index, x, y, flipMode);
	}

	public int checkCollision(int flags, int[] points, int count) {
		return level.collide(index, flags, points, count);
	}

	public int checkCollisionList(int flags, Point[] toCheck, int count) {
		return level.collide(index, flags, toCheck, count);
	}

	public int getState() { return 1; }

	/**
	 * Rect i of this frame, relative to its anchor.
	 */
	public void getRect(int flags, int[] rect, int i) {
		level.fillBounds(index, flags, rect, i);
	}
}

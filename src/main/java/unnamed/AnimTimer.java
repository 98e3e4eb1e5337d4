package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A mover (state 2): plays one animation of a Level and owns its position. Each step shows its
 * frame for its milliseconds, then moves the mover by the step's dx, dy. The animation does not
 * loop: after its last step it stays on the last frame and getRemaining() is 0 until setIndex
 * starts an animation again.
 */
public class AnimTimer extends Drawable
{
	private Level level;
	private int animation;
	private int step;
	private int time;
	private int x;
	private int y;

	public void setAnimation(Level level)
	{
		this.level = level;
	}

	/**
	 * Starts animation a from its first step; the position is kept.
	 */
	public void setIndex(int a)
	{
		this.animation = a;
		this.step = 0;
		this.time = 0;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getX()
	{
		return this.x;
	}

	public int getY()
	{
		return this.y;
	}

	public void advance(int ms)
	{
		// setAnimation must have been called first. An animation index that is out of range has 0
		// steps, so it counts as already ended.
		int count = this.level.getStepCount(this.animation);
		// Once the animation has ended, time stops growing and the mover stays where the last step
		// left it.
		if (this.step >= count)
			return;

		this.time += ms;
		// One call can pass several steps. With steps of 100 ms and 50 ms and time at 30,
		// advance(140) plays both steps, applies both moves and leaves time at 20. A 0 ms step
		// passes in the same call that reaches it.
		while (this.step < count && this.time >= Level.get(this.level.steps, this.animation, 4 * this.step + 1))
		{
			this.time -= Level.get(this.level.steps, this.animation, 4 * this.step + 1);
			this.x += Level.get(this.level.steps, this.animation, 4 * this.step + 2);
			this.y += Level.get(this.level.steps, this.animation, 4 * this.step + 3);
			this.step++;
		}
	}

	/**
	 * Milliseconds left in the animation, 0 once it has ended.
	 */
	public int getRemaining()
	{
		int count = this.level.getStepCount(this.animation);
		// Time already spent in the current step is subtracted. At 30 ms into a 100 ms step
		// followed by a 50 ms step, 120 ms remain.
		int remaining = -this.time;
		for (int s = this.step; s < count; s++)
			remaining += Level.get(this.level.steps, this.animation, 4 * s + 1);
		return this.step < count ? remaining : 0;
	}

	/**
	 * The frame of the current step, or of the last step once the animation has ended.
	 */
	private int getFrame()
	{
		int count = this.level.getStepCount(this.animation);
		// For an empty animation, count - 1 is -1. Level.get then returns 0, so frame 0 is shown.
		int s = this.step < count ? this.step : count - 1;
		return Level.get(this.level.steps, this.animation, 4 * s);
	}

	public void draw(Graphics g, int tx, int ty, int flags)
	{
		this.level.drawFrame(g, getFrame(), this.x + tx, this.y + ty, flags);
	}

	public int getWidth(int flags)
	{
		// With the axis swap (bit 4), the width comes from the frame's h in column 3 instead of w
		// in column 2.
		return Level.get(this.level.frames, getFrame(), (flags & 4) == 0 ? 2 : 3);
	}

	public int getHeight(int flags)
	{
		return Level.get(this.level.frames, getFrame(), (flags & 4) == 0 ? 3 : 2);
	}

	public int getState()
	{
		return 2;
	}

	public void fillBounds(int flags, int[] rect, int i)
	{
		this.level.fillBounds(getFrame(), flags, rect, i);
	}

	public void fillHitBox(int flags, Point[] boxes, int i)
	{
		this.level.fillHitBox(getFrame(), flags, boxes, i);
	}
}

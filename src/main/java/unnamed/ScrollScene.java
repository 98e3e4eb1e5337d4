/*
 * Builds a one-image scene whose four bounds slots are stretched from boxes of the image into wide
 * bands. It rebuilds them when relayout resets slot 0 from the game screen or when play flips the
 * scene. The constructor, relayout and play share the rect and bounds fields as working buffers,
 * and relayout ends by syncing the position.
 */
package unnamed;

public class ScrollScene extends Actor
{
	public boolean flipped = false;

	public ScrollScene()
	{
		allocate(1);
		addDrawable(8200, 8193, 0, 160, 120);
		allocateBounds(4);

		// flipped is still false here, so this branch sets the slots; relayout below then repeats
		// the work after resetting slot 0.
		if (!this.flipped)
		{
			// If entries are x, y, width and height, as elsewhere in this code, a box (100, 80,
			// 120, 90) becomes (-220, 0, 960, 80): a band from the top of the screen down to the
			// box, starting 320 left of it.
			this.rect = getBoundsArray(0, 0);
			this.rect[3] = this.rect[1];
			this.rect[0] = this.rect[0] - 320;
			this.rect[1] = 0;
			this.rect[2] = 960;
			setBoundsArray(0, this.rect, 0);

			this.rect = getBoundsArray(0, 1);
			this.rect[2] = 320;
			setBoundsArray(1, this.rect, 0);

			this.rect = getBoundsArray(0, 2);
			this.rect[0] = this.rect[0] - 320;
			this.rect[2] = this.rect[2] + 320;
			setBoundsArray(2, this.rect, 0);

			// With the box at y 80, this slot's height becomes 240 - 80 = 160.
			this.rect = getBoundsArray(0, 3);
			this.rect[0] = this.rect[0] - 320;
			this.rect[2] = 960;
			this.rect[3] = 240 - this.rect[1];
			setBoundsArray(3, this.rect, 0);
		}
		else
		{
			this.rect = getBoundsArray(0, 0);
			this.rect[3] = this.rect[1];
			this.rect[0] = this.rect[0] - 320;
			this.rect[1] = 0;
			this.rect[2] = 960;
			setBoundsArray(0, this.rect, 0);

			this.rect = getBoundsArray(0, 1);
			this.rect[0] = this.rect[0] - 320;
			this.rect[2] = this.rect[2] + 320;
			setBoundsArray(1, this.rect, 0);

			this.rect = getBoundsArray(0, 2);
			this.rect[2] = 320;
			setBoundsArray(2, this.rect, 0);

			this.rect = getBoundsArray(0, 3);
			this.rect[0] = this.rect[0] - 320;
			this.rect[2] = 960;
			this.rect[3] = 240 - this.rect[1];
			setBoundsArray(3, this.rect, 0);
		}
		relayout();
		Entity.register(this);
	}

	public void relayout()
	{
		// bounds refers to the game screen's scratch array itself, so slot 0 is reset from
		// whatever that array holds when relayout runs.
		this.bounds = Entity.gameScreen.scratch;
		setBoundsArray(0,this.bounds,Entity.viewportLayer);

		if (!this.flipped)
		{
			this.rect = getBoundsArray(0,0);
			this.rect[3] = this.rect[1];
			this.rect[0] = this.rect[0] - 320;
			this.rect[1] = 0;
			this.rect[2] = 960;
			setBoundsArray(0,this.rect,0);

			this.rect = getBoundsArray(0,1);
			this.rect[2] = 320;
			setBoundsArray(1, this.rect,0);

			this.rect = getBoundsArray(0,2);
			this.rect[0] = this.rect[0] - 320;
			this.rect[2] = this.rect[2] + 320;
			setBoundsArray(2, this.rect, 0);

			this.rect = getBoundsArray(0, 3);
			this.rect[0] = this.rect[0] - 320;
			this.rect[2] = 960;
			this.rect[3] = 240 - this.rect[1];
			setBoundsArray(3, this.rect, 0);
		}
		else
		{
			// The flipped branch swaps the treatment of slots 1 and 2; slots 0 and 3 are built the
			// same way in both branches.
			this.rect = getBoundsArray(0, 0);
			this.rect[3] = this.rect[1];
			this.rect[0] = this.rect[0] - 320;
			this.rect[1] = 0;
			this.rect[2] = 960;
			setBoundsArray(0, this.rect, 0);

			this.rect = getBoundsArray(0, 1);
			this.rect[0] = this.rect[0] - 320;
			this.rect[2] = this.rect[2] + 320;
			setBoundsArray(1, this.rect, 0);

			this.rect = getBoundsArray(0, 2);
			this.rect[2] = 320;
			setBoundsArray(2, this.rect, 0);

			this.rect = getBoundsArray(0, 3);
			this.rect[0] = this.rect[0] - 320;
			this.rect[2] = 960;
			this.rect[3] = 240 - this.rect[1];
			setBoundsArray(3, this.rect, 0);
		}
		// The position is synced only after all four slots are set.
		super.syncPosition();
	}

	public void play()
	{
		// Slot 0 is mirrored before flipping, so relayout rebuilds the rects from the mirrored bounds.
		toggleMirror(0);
		this.flipped = !this.flipped;
		relayout();
	}

	@Override
	public void onHide()
	{
		// Updates only in mode 0; in other modes the scene stands still.
		if (GameScreen.mode == 0)
		{
			super.onHide();
		}
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas running the frame loop on one thread: update the current stage, paint it,
 * then end the frame's input.
 */
public class GameCanvas extends GameView implements Runnable
{
	private MIDlet midlet;
	private volatile boolean looping = true;
	private volatile boolean paused = false;
	private volatile boolean pauseRequested = false;
	private long lastTime;
	private int frameTime;

	public GameCanvas(MIDlet midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		this.lastTime = System.currentTimeMillis();
		// The loop thread starts here. It does no frame work until Game.midlet and its stage
		// exist.
		new Thread(this).start();
	}

	public void run()
	{
		while (this.looping)
		{
			long start = System.currentTimeMillis();
			// Game builds the first stage after the canvas exists, and destroy clears Game.midlet.
			if (Game.midlet != null && Game.midlet.stage != null)
			{
				Stage stage = Game.midlet.stage;
				// The pause asked by hideNotify opens on this thread once the stage has loaded.
				if (this.pauseRequested && !stage.running)
				{
					this.pauseRequested = false;
					stage.onReady();
				}
				if (!this.paused)
				{
					// Measured from the previous unpaused frame. showNotify resets lastTime, so
					// time spent hidden is not counted.
					this.frameTime = (int) (start - this.lastTime);
					this.lastTime = start;
					// Ends the input frame before the update, so presses since the last frame are
					// seen by this update through isPressed.
					Input.endFrame();
					stage.update();
					repaint();
					// serviceRepaints waits for paint to finish, so the next update never overlaps
					// a paint.
					serviceRepaints();
				}
			}
			// Aims at one frame every 35 ms, about 28 a second. A slow frame still sleeps at least
			// 5 ms.
			long wait = 35 - (System.currentTimeMillis() - start);
			if (wait < 5)
			{
				wait = 5;
			}
			try
			{
				Thread.sleep(wait);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	protected void paint(Graphics g)
	{
		Stage stage = GameMidlet.instance.stage;
		if (stage == null)
		{
			return;
		}
		if (Game.needsClear)
		{
			g.setClip(0, 0, 320, 240);
			g.setColor(0x000000);
			g.fillRect(0, 0, 320, 240);
			// Cleared every frame while the stage loads and once more when it shows.
			if (!stage.running)
			{
				Game.needsClear = false;
			}
		}
		stage.render(g);
	}

	public void showNotify()
	{
		if (this.looping)
		{
			this.lastTime = System.currentTimeMillis();
			this.paused = false;
			Game.audio.resume();
		}
	}

	public void hideNotify()
	{
		if (this.looping)
		{
			this.paused = true;
			this.pauseRequested = true;
			Game.audio.pause();
		}
	}

	public void setScreen(int screen)
	{
		if (screen == 3)
		{
			// Cleared first, so the loop ends and the show and hide notifications do nothing while
			// the MIDlet shuts down.
			this.looping = false;
			this.midlet.notifyDestroyed();
		}
	}

	public int getFrameTime()
	{
		return this.frameTime;
	}

	protected void keyPressed(int keyCode)
	{
		Input.keyDown(mapKey(keyCode));
	}

	protected void keyReleased(int keyCode)
	{
		Input.keyUp(mapKey(keyCode));
	}

	/**
	 * Soft keys -6/-7 give 12/13, game actions up/left/right/down/fire give 14 to 18, anything else
	 * 0.
	 */
	private int mapKey(int keyCode)
	{
		if (keyCode == -6)
		{
			return 12;
		}
		if (keyCode == -7)
		{
			return 13;
		}
		switch (getGameAction(keyCode))
		{
			case UP:
				return 14;
			case LEFT:
				return 15;
			case RIGHT:
				return 16;
			case DOWN:
				return 17;
			case FIRE:
				return 18;
			default:
				return 0;
		}
	}
}

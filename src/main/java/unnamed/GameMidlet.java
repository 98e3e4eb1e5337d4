package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base: holds the current screen and builds the screen for each screen id.
 */
public abstract class GameMidlet extends MIDlet
{
	public static GameMidlet instance;
	public int state;
	public int prevState;
	public Stage stage;

	public GameMidlet()
	{
		instance = this;
	}

	/**
	 * Releases the screen being left, then builds the screen for id; it loads step by step over the
	 * next frames.
	 */
	public void setState(short id)
	{
		Stage next = null;

		// Set before the switch, so the menus built below receive the id of the screen being left.
		this.prevState = this.state;
		this.state = id;
		if (this.stage != null)
		{
			// The old stage is released before the next one is constructed.
			this.stage.release();
		}
		switch (id)
		{
			case 1:
				next = new MenuScreen(this.prevState);
				break;
			case 3:
				next = new LevelSelect(this.prevState);
				break;
			case 4:
				next = new TitleScreen(4);
				break;
			case 6:
				next = new MenuScene(6);
				break;
			case 9:
			case 14:
				next = new ModeSelect();
				break;
			case 15:
				next = new GameScreen();
				break;
			case 16:
				next = new ShopScreen();
				break;
			case 18:
			case 19:
				next = new LevelScreen(id);
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				next = new GameLevelScreen(id);
				break;
			case 28:
				next = new BonusScreen(28);
				break;
			case 29:
				next = new IntroScene(29);
				break;
			case 30:
				next = new MenuScene(30);
				break;
		}
		// Marked running so it loads over the next frames. While it loads, the canvas keeps
		// clearing and drawOverlay shows its progress.
		next.setRunning(true);
		this.stage = next;
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The round hub: picks one of six entries, the five round modes and the tutorial, shown as three
 * labels: previous, current and next. Fire starts it, right soft opens the shop, left soft the
 * main menu.
 */
public class ModeSelect extends Stage
{
	public static ObjectLayer modeIcon;
	public static TextPanel menuPanel;
	public static int selected;

	public ModeSelect()
	{
		// Opens on the mode of the last round.
		selected = Options.mode;
	}

	public void runPhase0()
	{
		switch(this.stepA)
		{
			// Step 0 jumps to 2: step 2 builds the menu, step 1 the mode icon shown above it.
			case 0:
				this.stepA = 2;
				break;
			case 1:
				modeIcon = new ObjectLayer();
				modeIcon.allocate(1);
				modeIcon.setDepth(21);
				modeIcon.addDrawable(8203, 8196, 5, 160, 0);
				add(modeIcon);
				refreshIcon();
				this.stepA--;
				break;
			case 2:
				this.tileMap = new ObjectLayer();
				this.tileMap.allocate(10);
				this.tileMap.setDepth(20);

				this.tileMap.addDrawable(6146, 6144, 0, 160, 120);
				this.tileMap.addDrawable(18433, 18432, 2, 160, 120);
				this.tileMap.addDrawable(15361, 15360, 1, 0, 240);
				this.tileMap.addDrawable(15361, 15360, 3, 320, 240);

				// Later sprites are placed at the anchor rects of drawable 1.
				this.scratch = this.tileMap.getBoundsArray(1,6);
				this.tileMap.addDrawable(18433, 18432, 12, this.scratch[0], this.scratch[1]);

				this.scratch = this.tileMap.getBoundsArray(1,1);
				this.tileMap.addDrawable(18433, 18432, 16, this.scratch[0], this.scratch[1]);

				this.scratch = this.tileMap.getBoundsArray(1,2);
				this.tileMap.addDrawable(18433, 18432, 18, this.scratch[0], this.scratch[1]);

				this.scratch = this.tileMap.getBoundsArray(1,3);
				this.tileMap.addDrawable(18433, 18432, 3, this.scratch[0], this.scratch[1]);

				this.scratch = this.tileMap.getBoundsArray(1,4);
				this.tileMap.addDrawable(18433, 18432, 3, this.scratch[0], this.scratch[1]);

				this.scratch = this.tileMap.getBoundsArray(1,5);
				this.tileMap.addDrawable(18433, 18432, 3, this.scratch[0], this.scratch[1]);

				add(this.tileMap);
				this.stepA--;
				break;
			default:
				this.stepA--;
				break;
		}
	}

	public void paint(Graphics g)
	{
	}

	public void runPhase1()
	{
	}

	public void runPhase2()
	{
		switch (this.stepC)
		{
			case 0:
				this.stepC = 1;
				break;
			case 1:
				menuPanel = new TextPanel();
				menuPanel.allocate(3);
				menuPanel.setDepth(25);

				// Label slots come from rect 8 of drawables 7 to 9.
				this.scratch = this.tileMap.getBoundsArray(7,8);
				menuPanel.addText(this.strings.get(68+wrapIndex(selected-1)),this.scratch[0],this.scratch[1],this.scratch[2],this.scratch[3]);

				this.scratch = this.tileMap.getBoundsArray(8,8);
				menuPanel.addText(this.strings.get(68+wrapIndex(selected)),this.scratch[0],this.scratch[1],this.scratch[2],this.scratch[3]);

				this.scratch = this.tileMap.getBoundsArray(9,8);
				menuPanel.addText(this.strings.get(68+wrapIndex(selected+1)),this.scratch[0],this.scratch[1],this.scratch[2],this.scratch[3]);

				add(menuPanel);
				this.stepC--;
				break;
			default:
				this.stepC--;
				break;
		}
	}

	/**
	 * Wraps within 0 to 5 by one step: entries 0 to 4 are the round modes, 5 the tutorial.
	 */
	public int wrapIndex(int idx)
	{
		if (idx > 5)
		{
			idx = 0;
		}
		else if (idx < 0)
		{
			idx = 5;
		}
		return idx;
	}

	public void refreshPanel()
	{
		menuPanel.setTextAt(0, this.strings.get(68+wrapIndex(selected-1)));
		menuPanel.setTextAt(1, this.strings.get(68+wrapIndex(selected)));
		menuPanel.setTextAt(2, this.strings.get(68+wrapIndex(selected+1)));
	}

	/**
	 * A round mode is chosen as soon as it is picked and shows the HUD's icon for it; the tutorial
	 * shows none.
	 */
	public void refreshIcon()
	{
		if (selected < 5)
		{
			Options.mode = selected;
			modeIcon.setFrame(0, 5 + selected);
			modeIcon.setVisible(true);
		}
		else
		{
			modeIcon.setVisible(false);
		}
	}

	public void launchSelected()
	{
		release();
		if (selected < 5)
		{
			GameMidlet.instance.setState((short) 15);
		}
		else
		{
			GameMidlet.instance.setState((short) 20);
		}
	}

	public void handleInput()
	{
		boolean up = false;
		boolean down = false;
		boolean confirm = false;
		boolean shop = false;
		boolean back = false;

		// Button sprites return to their idle frames each update before a key press highlights one
		// of them.
		if (this.tileMap.getFrame(5) != 16)
		{
			this.tileMap.setFrame(5, 16);
		}
		if (this.tileMap.getFrame(6) != 18)
		{
			this.tileMap.setFrame(6, 18);
		}
		if (this.tileMap.getFrame(4) != 12)
		{
			this.tileMap.setFrame(4, 12);
		}
		// Only one key counts per update, in the order up, down, fire, right soft, left soft.
		if (Input.isPressed(14))
		{
			up = true;
			this.tileMap.setFrame(5,17);
		}
		else if (Input.isPressed(17))
		{
			down = true;
			this.tileMap.setFrame(6,19);
		}
		else if (Input.isPressed(18))
		{
			confirm = true;
			this.tileMap.setFrame(4,13);
		}
		else if (Input.isPressed(13))
		{
			shop = true;
		}
		else if (Input.isPressed(12))
		{
			back = true;
		}
		if (up)
		{
			selected = wrapIndex(selected-1);
			refreshPanel();
			refreshIcon();
		}
		else if (down)
		{
			selected = wrapIndex(selected+1);
			refreshPanel();
			refreshIcon();
		}
		else if (confirm)
		{
			launchSelected();
		}
		else if (shop)
		{
			release();
			GameMidlet.instance.setState((short) 16);
		}
		else if (back)
		{
			release();
			GameMidlet.instance.setState((short) 1);
		}
	}

	public void update()
	{
		super.update();
		// Input is handled only once loading has finished.
		if (!this.running)
		{
			handleInput();
		}
	}

	public void release()
	{
		// Clears the static references so a later ModeSelect builds its own layers.
		modeIcon = null;
		menuPanel = null;
		super.release();
	}
}

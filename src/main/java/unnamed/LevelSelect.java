/*
 * Runs a five-entry menu screen. The constructor picks the starting entry from the state it was
 * opened with. runPhase0 builds the image layer, and runPhase2 builds a three-line text panel
 * whose boxes are read from that layer. Once loading ends, handleInput moves the selection or
 * switches the app state. Phase 2 needs tileMap from phase 0, and refreshPanel needs the static
 * menuPanel to be set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LevelSelect extends Stage
{
	public static ObjectLayer mainMenu;
	public static TextPanel menuPanel;
	public static int selected;

	/**
	 * Maps a state code to the entry that launchSelected turns back into that same code, so 25
	 * gives entry 1 and confirming it opens state 25 again; any other code, 24 included, gives
	 * entry 0.
	 */
	public LevelSelect(int selector)
	{
		switch (selector)
		{
			case 19:
				selected = 4;
				break;
			case 25:
				selected = 1;
				break;
			case 26:
				selected = 2;
				break;
			case 27:
				selected = 3;
				break;
			default:
				selected = 0;
				break;
		}
	}

	public void runPhase0()
	{
		switch(this.stepA)
		{
			// Starting from stepA 0, this call sets 2, the next call builds the layer and leaves
			// 1, and the third leaves 0, so the layer is built once over three calls.
			case 0:
				this.stepA = 2;
				break;
			case 1:
				this.stepA--;
				break;
			case 2:
				this.tileMap = new ObjectLayer();
				this.tileMap.allocate(9);
				this.tileMap.setDepth(20);

				this.tileMap.addDrawable(6146, 6144, 0, 160, 120);
				this.tileMap.addDrawable(18433, 18432, 2, 160, 120);
				this.tileMap.addDrawable(15361, 15360, 1, 0, 240);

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

	/**
	 * Draws nothing itself, though Stage.render still calls it at its depth-40 point among the
	 * layers.
	 */
	public void paint(Graphics g)
	{
	}

	/**
	 * Empty, so stepB stays 0 and phase 1 ends after a single call.
	 */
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

				// The three lines take their boxes from tileMap, so runPhase0 must have run first.
				// Each line shows the string at 0x39 plus a wrapped index, and the middle line is
				// the selected entry.
				this.scratch = this.tileMap.getBoundsArray(6,8);
				menuPanel.addText(this.strings.get(0x39+wrapIndex(selected-1)),this.scratch[0],this.scratch[1],this.scratch[2],this.scratch[3]);

				this.scratch = this.tileMap.getBoundsArray(7,8);
				menuPanel.addText(this.strings.get(0x39+wrapIndex(selected)),this.scratch[0],this.scratch[1],this.scratch[2],this.scratch[3]);

				this.scratch = this.tileMap.getBoundsArray(8,8);
				menuPanel.addText(this.strings.get(0x39+wrapIndex(selected+1)),this.scratch[0],this.scratch[1],this.scratch[2],this.scratch[3]);

				add(menuPanel);
				this.stepC--;
				break;
			default:
				this.stepC--;
				break;
		}
	}

	/**
	 * Keeps indices in 0 to 4 by wrapping one step past either end: 5 becomes 0 and -1 becomes 4,
	 * and values further out also land on 0 or 4.
	 */
	public int wrapIndex(int idx)
	{
		if (idx > 4)
		{
			idx = 0;
		}
		else if (idx < 0)
		{
			idx = 4;
		}
		return idx;
	}

	public void refreshPanel()
	{
		menuPanel.setTextAt(0, this.strings.get(0x39+wrapIndex(selected-1)));
		menuPanel.setTextAt(1, this.strings.get(0x39+wrapIndex(selected)));
		menuPanel.setTextAt(2, this.strings.get(0x39+wrapIndex(selected+1)));
	}

	public void launchSelected()
	{
		// Each entry frees the screen before switching state; a selection outside 0 to 4 does
		// nothing.
		switch (selected)
		{
			case 0:
				release();
				GameMidlet.instance.setState((short) 24);
				break;
			case 1:
				release();
				GameMidlet.instance.setState((short) 25);
				break;
			case 2:
				release();
				GameMidlet.instance.setState((short) 26);
				break;
			case 3:
				release();
				GameMidlet.instance.setState((short) 27);
				break;
			case 4:
				release();
				GameMidlet.instance.setState((short) 19);
				break;
		}
	}

	public void handleInput()
	{
		boolean up = false;
		boolean down = false;
		boolean confirm = false;
		boolean back = false;

		// Slots 4, 5 and 3 go back to frames 16, 18 and 12 on every call, so a pressed frame set
		// below lasts only one update.
		if (this.tileMap.getFrame(4) != 16)
		{
			this.tileMap.setFrame(4, 16);
		}
		if (this.tileMap.getFrame(5) != 18)
		{
			this.tileMap.setFrame(5, 18);
		}
		if (this.tileMap.getFrame(3) != 12)
		{
			this.tileMap.setFrame(3, 12);
		}
		// Keys are checked in the order up, down, confirm, back, and only the first pressed one
		// acts in a call.
		if (Input.isPressed(14))
		{
			up = true;
			this.tileMap.setFrame(4,17);
		}
		else if (Input.isPressed(17))
		{
			down = true;
			this.tileMap.setFrame(5,19);
		}
		else if (Input.isPressed(18))
		{
			confirm = true;
			this.tileMap.setFrame(3,13);
		}
		else if (Input.isPressed(12))
		{
			back = true;
		}
		if (up)
		{
			// From entry 0, up gives wrapIndex(-1) = 4, so the list cycles.
			selected = wrapIndex(selected-1);
			refreshPanel();
		}
		else if (down)
		{
			selected = wrapIndex(selected+1);
			refreshPanel();
		}
		else if (confirm)
		{
			launchSelected();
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
		// Input is read only once loading has finished and running is false.
		if (!this.running)
		{
			handleInput();
		}
	}

	public void release()
	{
		// Clears the static references first; the panel itself is released with the other children
		// in Stage.release.
		mainMenu = null;
		menuPanel = null;
		super.release();
	}
}

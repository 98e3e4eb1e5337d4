package unnamed;

/**
 * The round hub: the help list's carousel over six entries, the five round modes and the
 * tutorial, with the HUD's icon of the picked mode. Fire starts the entry, right soft opens the
 * shop, left soft the main menu.
 */
public class ModeSelect extends LevelSelect
{
	private ObjectLayer modeIcon;

	public ModeSelect()
	{
		// Opens on the round mode of the last round, whichever entry the player left on.
		super(0);
		// Opens on the mode of the last round.
		selected = Options.mode;
	}

	public void runPhase0()
	{
		// Step 1 follows the build of the menu sprites.
		if (this.stepA == 1)
		{
			this.modeIcon = new ObjectLayer();
			this.modeIcon.allocate(2);
			this.modeIcon.setDepth(21);
			this.modeIcon.addDrawable(8203, 8196, 5, 160, 0);
			this.modeIcon.addDrawable(15361, 15360, 3, 320, 240);
			add(this.modeIcon);
		}
		super.runPhase0();
	}

	public void runPhase2()
	{
		super.runPhase2();
		// The labels were just built with the help list's texts.
		if (this.stepC == 0)
		{
			refreshPanel();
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

	/**
	 * A round mode is chosen as soon as it is picked; the tutorial shows the icon set's empty
	 * frame 0.
	 */
	public void refreshPanel()
	{
		// The carousel shows the neighbours of the picked entry. With entry 0 picked, the three
		// labels read entries 5, 0 and 1, which are strings 73, 68 and 69.
		menuPanel.setTextAt(0, this.strings.get(68+wrapIndex(selected-1)));
		menuPanel.setTextAt(1, this.strings.get(68+wrapIndex(selected)));
		menuPanel.setTextAt(2, this.strings.get(68+wrapIndex(selected+1)));
		if (selected < 5)
		{
			// This is stored at once, so the hub reopens on this mode even if the player leaves
			// through the shop or the main menu.
			Options.mode = selected;
			// The icons of round modes 0 to 4 are frames 5 to 9.
			this.modeIcon.setFrame(0, 5 + selected);
		}
		else
		{
			this.modeIcon.setFrame(0, 0);
		}
	}

	public void launchSelected()
	{
		release();
		// Round modes start state 15 and the tutorial starts state 20.
		GameMidlet.instance.setState((short) (selected < 5 ? 15 : 20));
	}

	public void handleInput()
	{
		if (Input.isPressed(13))
		{
			// The screen's sets are given back before the switch.
			release();
			GameMidlet.instance.setState((short) 16);
		}
		else
		{
			super.handleInput();
		}
	}
}

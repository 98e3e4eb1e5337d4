/*
 * Title menu stage that builds its display layers across repeated phase calls, then lets the
 * player step through modes 0 to 5 with up and down and start one with the select key. The static
 * fields mode and menuState are shared by all methods. menuState 1 means plain browsing, while 16
 * and 17 show a confirmation overlay (mainMenu plus hintPanel) whose soft keys either go ahead or
 * cancel. update routes input by menuState once the base stage stops running, and starting a mode
 * releases the screen and passes a state number to GameMidlet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Stage {
	public static Options options;
	public static ObjectLayer mainMenu;
	public static TextPanel hintPanel;
	public static int mode;
	public static int menuState;

	/**
	 * Entries 2 and 6 both map to mode 2, and 3 and 4 map to themselves. Any other entry picks
	 * mode 0 when a save exists, else 1. menuState starts at 1 so update sends keys to handleKeys.
	 */
	public MenuScreen(int entry) {
		options = Game.options;
		switch (entry) {
		case 2:
		case 6:
			mode = 2;
			break;
		case 3:
			mode = 3;
			break;
		case 4:
			mode = 4;
			break;
		default:
			if (Options.hasSave)
				mode = 0;
			else
				mode = 1;
			break;
		}
		menuState = 1;
	}

	/**
	 * stepA counts down: a call at 0 resets it to 3, so the next calls build tileMap at 3, build
	 * mainMenu at 2 and do nothing at 1. runPhase2 reads bounds from both layers, so they must
	 * exist before it reaches those steps.
	 */
	public void runPhase0() {
		switch (stepA) {
		case 0:
			stepA = 3;
			return;
		case 2:
			mainMenu = new ObjectLayer();
			mainMenu.allocate(3);
			mainMenu.setBackgroundColor(0);
			mainMenu.setBackgroundEnabled(true);
			mainMenu.setDepth(25);
			// The overlay stays hidden until activateItem enters menuState 16 or 17.
			mainMenu.setVisible(false);
			mainMenu.addDrawable(14337, 14336, 0, 160, 120);
			mainMenu.addDrawable(15361, 15360, 7, 0, 240);
			mainMenu.addDrawable(15361, 15360, 5, 320, 240);
			add(mainMenu);
			stepA--;
			return;
		case 3:
			tileMap = new ObjectLayer();
			tileMap.setBackgroundColor(0);
			tileMap.setBackgroundEnabled(true);
			tileMap.allocate(6);
			tileMap.setDepth(20);
			tileMap.addDrawable(19457, 19456, 0, 160, 120);
			tileMap.addDrawable(18433, 18432, 0, 160, 240);
			tileMap.addDrawable(18433, 18432, 1, 160, 120);
			// Drawables 3 and 4 are the arrow sprites placed from tileMap's slot bounds. Frames 16
			// and 18 are the resting frames that handleKeys restores.
			scratch = tileMap.getBoundsArray(1, 1);
			tileMap.addDrawable(18433, 18432, 16, scratch[0], scratch[1]);
			scratch = tileMap.getBoundsArray(1, 2);
			tileMap.addDrawable(18433, 18432, 18, scratch[0], scratch[1]);
			add(tileMap);
			stepA--;
			return;
		default:
			stepA--;
			return;
		}
	}

	public void paint(Graphics graphics) {

	}

	public void runPhase1() {

	}

	/**
	 * Same countdown as runPhase0: step 3 creates the mode label, step 2 the two-line hint panel
	 * placed from mainMenu's bounds, and step 1 syncs the label to the current mode.
	 */
	public void runPhase2() {
		switch (stepC) {
		case 0:
			stepC = 3;
			return;
		case 1:
			updateHint();
			stepC--;
			return;
		case 2:
			hintPanel = new TextPanel();
			hintPanel.allocate(2);
			hintPanel.setDepth(26);
			hintPanel.setVisible(false);
			hintPanel.setPageId(0, 1);
			scratch = mainMenu.getBoundsArray(0, 0);
			hintPanel.addText("", scratch[0], scratch[1], scratch[2],
					scratch[3]);
			scratch = mainMenu.getBoundsArray(0, 1);
			hintPanel.addText(strings.get(8), scratch[0], scratch[1], scratch[2],
					scratch[3]);
			add(hintPanel);
			stepC--;
			return;
		case 3:
			stage = new TextPanel();
			stage.allocate(1);
			stage.setDepth(21);
			stage.setScrollable(true);
			scratch = tileMap.getBoundsArray(1, 0);
			// Only modes 0 and others are told apart here. Modes 2 to 4 get their proper text at
			// step 1 through updateHint.
			if (mode == 0)
				stage.addText(strings.get(23), scratch[0], scratch[1],
						scratch[2], scratch[3]);
			else
				stage.addText(strings.get(21), scratch[0], scratch[1],
						scratch[2], scratch[3]);
			add(stage);
			stepC--;
			return;
		default:
			stepC--;
			return;
		}
	}

	// Wraps the mode around; mode 0 is only reachable when a save exists
	public void setMode(int value) {
		// Example: from mode 0, up passes -1 and gives 5. From 1 without a save, up passes 0 and
		// also gives 5. From 5, down passes 6 and gives 0 with a save, or 1 without one.
		if (value < 0) {
			mode = 5;
		}else if (value < 1)
			if (Options.hasSave)
				mode = 0;
			else
				mode = 5;
		else if (value > 5)
			if (Options.hasSave)
				mode = 0;
			else
				mode = 1;
		else
			mode = value;
	}

	public void updateHint() {
		switch (mode) {
		case 0:
			stage.setTextAt(0, strings.get(23));
			break;
		case 1:
			stage.setTextAt(0, strings.get(21));
			break;
		case 2:
			stage.setTextAt(0, strings.get(24));
			break;
		case 3:
			stage.setTextAt(0, strings.get(26));
			break;
		case 4:
			stage.setTextAt(0, strings.get(25));
			break;
		case 5:
			stage.setTextAt(0, strings.get(27));
			break;
		default:
			break;
		}
	}

	public void updateLabels() {
		switch (menuState) {
		case 16:
			hintPanel.setTextAt(0, strings.get(40));
			hintPanel.setTextAt(1, strings.get(8));
			break;
		case 17:
			hintPanel.setTextAt(0, strings.get(21));
			hintPanel.setTextAt(1, strings.get(8));
			break;
		// Any other menuState blanks both lines.
		default:
			hintPanel.setTextAt(0, "");
			hintPanel.setTextAt(1, "");
		}
	}

	/**
	 * Modes 0, 2, 3 and 4 release the screen and switch to states 14, 6, 3 and 4. Mode 1 asks for
	 * confirmation when a save exists. Mode 5 opens the state 16 overlay.
	 */
	public void activateItem() {
		switch (mode) {
		case 0:
			release();
			GameMidlet.instance.setState((short) 14);
			break;
		case 1:
			if (Options.hasSave) {
				menuState = 17;
				updateLabels();
				showSoftKeys();
				mainMenu.setVisible(true);
				hintPanel.setVisible(true);
			} else {// no savedata
				// The flag is marked and saved before leaving, so a later menu offers mode 0.
				Options.hasSave = true;
				options.save();
				release();
				GameMidlet.instance.setState((short) 29);
			}
			break;
		case 2:
			release();
			GameMidlet.instance.setState((short) 6);
			break;
		case 3:
			release();
			GameMidlet.instance.setState((short) 3);
			break;
		case 4:
			release();
			GameMidlet.instance.setState((short) 4);
			break;
		case 5:
			menuState = 16;
			updateLabels();
			showSoftKeys();
			mainMenu.setVisible(true);
			hintPanel.setVisible(true);
			break;
		default:
			break;
		}
	}

	public void handleKeys() {
		boolean up = false, down = false, enter = false;
		// The resting frames are reset each update, so the pressed look (17 or 19) lasts one
		// update.
		if (tileMap.getFrame(3) != 16)
			tileMap.setFrame(3, 16);

		if (tileMap.getFrame(4) != 18)
			tileMap.setFrame(4, 18);

		// The else-if chain lets only one key act per update: up wins over down, and down over
		// select.
		if (Input.isPressed(14)) {
			up = true;
			tileMap.setFrame(3, 17);
		} else if (Input.isPressed(17)) {
			down = true;
			tileMap.setFrame(4, 19);
		} else if (Input.isPressed(18)) {
			enter = true;
		}
		if (up) {
			// Up moves the selection back one mode and down moves it on; setMode wraps the
			// result into 0..5.
			setMode(--mode);
			updateHint();
		}
		if (down) {
			setMode(++mode);
			updateHint();
		}
		if (enter)
			activateItem();
	}

	public void handleSoftKeys() {
		boolean right = false, left = false;
		if (Input.isPressed(13)) {
			right = true;
		} else if (Input.isPressed(12)) {
			left = true;
		}
		// In state 17, right resets the options and starts a new game in state 29. In state 16,
		// right calls canvas.setScreen(3).
		if (right) {
			if (menuState == 17) {
				options.reset();
				Options.hasSave = true;
				options.save();
				release();
				GameMidlet.instance.setState((short) 29);
			} else if (menuState == 16) {
				canvas.setScreen(3);
			}
		} else if (left) {
			hideSoftKeys();
			mainMenu.setVisible(false);
			hintPanel.setVisible(false);
			tileMap.setVisible(true);
			stage.setVisible(true);
			if (Options.hasSave)
				setMode(0);
			else
				setMode(1);

			// The cursor returns to the item that opened the overlay: 1 for state 17, 5 for state
			// 16.
			if (menuState == 17) {
				mode = 1;
			} else if (menuState == 16) {
				mode = 5;
			}
			updateHint();

			// menuState 1 hands input back to handleKeys.
			menuState = 1;
		}
	}

	public void showSoftKeys() {
		mainMenu.setFrame(1, 7);
		mainMenu.setFrame(2, 5);
	}

	public void hideSoftKeys() {
		mainMenu.setFrame(1, 0);
		mainMenu.setFrame(2, 0);
	}

	public void update() {
		super.update();
		// Input is handled only once running is false. Any menuState other than 1, 16 or 17
		// ignores keys.
		if (!running) {
			switch (menuState) {
			case 1:
				handleKeys();
				break;
			case 16:
				handleSoftKeys();
				break;
			case 17:
				handleSoftKeys();
				break;
			}
		}
	}

	/**
	 * The static overlay references are cleared before the base release.
	 */
	public void release() {
		mainMenu = null;
		hintPanel = null;
		super.release();
	}

}

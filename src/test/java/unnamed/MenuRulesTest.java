/*
 * Checks the main menu, help list, hub and pause rules by driving the running MIDlet, with
 * NavigationTest.key for each key and Harness.go to jump to a state. The test then asserts on the
 * screens' static fields. The game starts once for the whole class, so every test sets the statics
 * it relies on, such as Options.hasSave or Options.mode, before going to a state. pauseAndResume
 * reaches the pause path through the view's own notify hooks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.NavigationTest.key;
import static unnamed.NavigationTest.state;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the menus rest on: the main menu's entry wrap and its dialogs, the help list's
 * launches, preselection and wrap, the hub's picks and exits, and pausing the MIDlet.
 */
public class MenuRulesTest
{
	@BeforeClass
	public static void takeOver() throws Exception
	{
		Harness.takeOver();
	}

	/** The main menu as reached from the splash, with or without a save. */
	private void menu(boolean save)
	{
		// hasSave must be set before the menu loads, because it picks the opening entry: 0 with a
		// save, 1 without.
		Options.hasSave = save;
		Harness.go(28);
		Harness.go(1);
	}

	@Test
	public void menuWrapSkipsContinueWithoutASave()
	{
		menu(false);
		assertEquals(1, MenuScreen.mode);
		// Without a save, 14 from entry 1 wraps to 5 and 17 from 5 wraps back to 1, so entry 0 is
		// skipped; with a save both wraps pass through 0.
		key(14);
		assertEquals(5, MenuScreen.mode);
		key(17);
		assertEquals(1, MenuScreen.mode);

		menu(true);
		assertEquals(0, MenuScreen.mode);
		key(14);
		assertEquals(5, MenuScreen.mode);
		key(17);
		assertEquals(0, MenuScreen.mode);
	}

	@Test
	public void newGameAsksBeforeOverwritingASave()
	{
		menu(false);
		key(18);
		assertEquals(29, state());
		assertEquals(true, Options.hasSave);

		menu(true);
		// The 500 marks progress: after refusing with 12 it is still 500, and only confirming with
		// 13 resets it to 0.
		Options.points = 500;
		key(17);
		key(18);
		assertEquals(17, MenuScreen.menuState);
		key(12);
		assertEquals(1, MenuScreen.menuState);
		assertEquals(1, MenuScreen.mode);
		assertEquals(500, Options.points);
		key(18);
		key(13);
		assertEquals(29, state());
		assertEquals(0, Options.points);

		// The exit question goes back to the exit entry.
		menu(true);
		key(14);
		key(18);
		assertEquals(16, MenuScreen.menuState);
		key(12);
		assertEquals(1, MenuScreen.menuState);
		assertEquals(5, MenuScreen.mode);
	}

	@Test
	public void helpEntriesLaunchAndArePreselectedOnReturn()
	{
		menu(false);
		Harness.go(3);
		int[] launches = {24, 25, 26, 27, 19};
		for (int i = 0; i < 5; i++)
		{
			// Each pass checks that the selection survives the launch and the return by 12; 17
			// then moves on, and after entry 4 it wraps to 0.
			assertEquals(i, LevelSelect.selected);
			key(18);
			assertEquals(launches[i], state());
			key(12);
			assertEquals(3, state());
			assertEquals(i, LevelSelect.selected);
			key(17);
		}
		assertEquals(0, LevelSelect.selected);
		key(14);
		assertEquals(4, LevelSelect.selected);
		key(12);
		assertEquals(1, state());
	}

	@Test
	public void hubPicksModeOrTutorialAndLeaves()
	{
		// The hub opens on Options.mode and moving it rewrites Options.mode: from 3, one 17 gives
		// 4, two more wrap to 0, and two 14s from 0 reach 4.
		Options.mode = 3;
		Harness.go(14);
		assertEquals(3, LevelSelect.selected);
		key(17);
		assertEquals(4, Options.mode);
		key(17);
		key(17);
		assertEquals(0, LevelSelect.selected);
		assertEquals(0, Options.mode);
		key(14);
		key(14);
		assertEquals(4, LevelSelect.selected);
		key(18);
		assertEquals(15, state());
		assertEquals(4, Options.mode);

		Harness.go(9);
		key(14);
		key(14);
		key(14);
		key(14);
		key(14);
		assertEquals(5, LevelSelect.selected);
		assertEquals(0, Options.mode);
		key(18);
		assertEquals(20, state());

		Harness.go(14);
		key(13);
		assertEquals(16, state());
		Harness.go(14);
		key(12);
		assertEquals(1, state());
	}

	@Test
	public void pausingTheMidletOpensThePauseMenuOfARoundAndADemo()
	{
		Harness.go(15);
		assertEquals(11, GameScreen.state);
		pauseAndResume();
		assertEquals(12, GameScreen.state);

		Harness.go(24);
		assertEquals(11, GameLevelScreen.currentPhase);
		pauseAndResume();
		assertEquals(12, GameLevelScreen.currentPhase);
	}

	/** The MIDlet paused and resumed, then the loop handed back to the test. */
	private void pauseAndResume()
	{
		// totalTime is read only after the pause, so the wait passes only once the loop has run
		// again after showNotify. The last hideNotify leaves the stage paused for the caller's
		// assertion.
		Game.view.hideNotify();
		Harness.sleep(200);
		Stage stage = Harness.stage();
		int time = stage.totalTime;
		Game.view.showNotify();
		Harness.waitUntil(2000, () -> stage.totalTime > time);
		Game.view.hideNotify();
		Harness.sleep(200);
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A new player's first steps through the real MIDlet: the sound prompt, the splash, the main menu,
 * into the help list and back.
 */
public class NavigationTest
{
	/** A key pressed and released, one frame that sees it, then the next screen loaded. */
	static void key(int k)
	{
		Harness.press(k);
		Harness.load();
	}

	static int state()
	{
		return GameMidlet.instance.state;
	}

	@Test
	public void startReachesTheMenuThenHelpAndBack() throws Exception
	{
		Harness.takeOver();
		assertEquals(30, state());

		key(13);
		assertEquals(28, state());
		assertTrue(Game.musicEnabled);
		// The splash leaves on its own. It gets up to 300 frames before the state check fails.
		for (int i = 0; i < 300 && state() == 28; i++)
		{
			Harness.frames(1);
		}
		assertEquals(1, state());
		// The state switches first, so the stage class is checked only after the next screen is
		// loaded.
		Harness.load();
		assertEquals(MenuScreen.class, Harness.stage().getClass());
		// No save yet: the menu opens on "new game".
		assertEquals(1, MenuScreen.mode);

		// Two downs from new game (1) reach help (3).
		key(17);
		key(17);
		assertEquals(3, MenuScreen.mode);
		key(18);
		assertEquals(3, state());
		assertEquals(LevelSelect.class, Harness.stage().getClass());

		key(12);
		assertEquals(1, state());
		// Back from help, the menu opens on the help entry.
		assertEquals(3, MenuScreen.mode);
	}
}

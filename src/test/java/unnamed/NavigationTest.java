package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * A new player's first steps through the real MIDlet: the sound prompt, the splash, the main menu,
 * into the help list and back.
 */
public class NavigationTest
{
	private static Image screen;

	/**
	 * Frames as Harness.frames runs them, but painting the screen current after the update (as
	 * GameCanvas.paint does): a screen that leaves during its update is released and cannot paint.
	 * Input's lock is held so the paused loop's own end of frame cannot swallow a key.
	 */
	static void frames(int count, int key)
	{
		if (screen == null)
		{
			screen = Image.createImage(320, 240);
		}
		for (int i = 0; i < count; i++)
		{
			synchronized (Input.class)
			{
				if (key != 0)
				{
					Input.keyDown(key);
					Input.keyUp(key);
				}
				Input.endFrame();
				Harness.stage().update();
			}
			Harness.stage().render(screen.getGraphics());
		}
	}

	/** A key pressed and released, one frame that sees it, then the next screen loaded. */
	static void key(int k)
	{
		frames(1, k);
		Harness.load();
	}

	static int state()
	{
		return GameMidlet.instance.state;
	}

	@Test
	public void startReachesTheMenuThenHelpAndBack()
	{
		Harness.takeOver();
		assertEquals(30, state());

		key(13);
		assertEquals(28, state());
		assertTrue(Game.musicEnabled);
		for (int i = 0; i < 300 && state() == 28; i++)
		{
			frames(1, 0);
		}
		assertEquals(1, state());
		Harness.load();
		assertEquals(MenuScreen.class, Harness.stage().getClass());
		// No save yet: the menu opens on "new game".
		assertEquals(1, MenuScreen.mode);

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

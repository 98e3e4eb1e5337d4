package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The MIDlet starts in the emulator, its loop reaches the "sound on?" screen and a key press
 * through the canvas leaves it.
 */
public class StartTest
{
	@Test
	public void startsOnSoundPromptAndHandlesAKey()
	{
		// Starts the MIDlet in the emulator with its own loop running.
		Harness.start();
		assertEquals(30, GameMidlet.instance.state);
		assertEquals(MenuScene.class, GameMidlet.instance.stage.getClass());

		((GameCanvas) Game.view).keyPressed(-7);
		((GameCanvas) Game.view).keyReleased(-7);
		// The key goes through the canvas to the MIDlet's own loop, so the test waits up to 3000
		// for state 28 instead of checking at once.
		Harness.waitUntil(3000, () -> GameMidlet.instance.state == 28);
		assertEquals(true, Game.musicEnabled);
	}
}

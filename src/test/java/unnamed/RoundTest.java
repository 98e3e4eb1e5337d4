package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * A round as a new player plays it: picked in the hub, walked to its goal, its result applied to
 * the save.
 */
public class RoundTest
{
	@Test
	public void roundFromTheHubReachesItsGoalAndIsSaved() throws Exception
	{
		Harness.takeOver();
		Harness.go(14);
		// the hub: down to the kills mode, up back to the distance mode, fire starts it
		Harness.press(17);
		Harness.press(14);
		Harness.press(18);
		Harness.load();
		assertEquals(15, GameMidlet.instance.state);
		// The distance mode's HUD starts at 3040 and reads 0 once the goal is reached.
		assertEquals("3040", Harness.text(GameScreen.hudText, 1));
		Entity.rng = new Random(1);

		// right held walks the player to the goal
		Input.keyDown(16);
		// Walking is allowed up to 1500 frames; the loop stops as soon as the round leaves state
		// 11.
		for (int i = 0; i < 1500 && GameScreen.state == 11; i++)
		{
			Harness.frames(1);
		}
		Input.keyUp(16);
		assertEquals(13, GameScreen.state);
		assertEquals("0", Harness.text(GameScreen.hudText, 1));
		assertTrue(PlayerWeapons.energy > 0);
		assertEquals(19, GameScreen.resultLayer.getFrame(1));
		// The money saved is the round's counters[2] plus 10 more; the level goes up by one.
		int money = GameScreen.counters[2] + 10;

		Harness.press(13);
		Harness.load();
		assertEquals(14, GameMidlet.instance.state);
		// what the next start reads from the save
		new Options();
		assertEquals(1, Options.level);
		assertEquals(money, Options.resources[6]);
	}
}

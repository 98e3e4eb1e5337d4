package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The help demos and the tutorial as a player reaches them: a demo opened from the help list plays
 * itself until its action happens, and the hub's tutorial chains types 4 to 7 and then returns to
 * the hub.
 */
public class DemoTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Harness.takeOver();
	}

	static GameLevelScreen screen()
	{
		return (GameLevelScreen) Harness.stage();
	}

	/** Runs frames until the condition holds, at most count; true if it came. */
	static boolean until(int count, java.util.function.BooleanSupplier condition)
	{
		// This returns false instead of failing, so the caller asserts.
		for (int i = 0; i < count && !condition.getAsBoolean(); i++)
		{
			Harness.frames(1);
		}
		return condition.getAsBoolean();
	}


	@Test
	public void helpDemoAttacksByItselfAndLeavesToTheHelpList()
	{
		Harness.go(3);
		// Key 18 opens the picked help entry, entry 0, which is demo state 24.
		Harness.press(18);
		Harness.load();
		assertEquals(24, GameMidlet.instance.state);
		assertEquals(0, screen().gameState);

		// Nobody presses a key: the enemy walks in, the player's attacks land and the kill counts.
		boolean[] attacked = new boolean[1];
		assertTrue(until(600, () -> {
			// This is polled every frame, since the attack frame shows only briefly and would be
			// missed at the end.
			attacked[0] |= GameLevelScreen.levelScene.getFrame(0) == 5;
			return GameLevelScreen.counters[1] == 1;
		}));
		assertTrue(attacked[0]);
		assertTrue(GameLevelScreen.enemies[0].health <= 0);

		Harness.press(12);
		Harness.load();
		assertEquals(3, GameMidlet.instance.state);
		// Leaving returns to the help list with entry 0 still picked.
		assertEquals(0, LevelSelect.selected);
	}

	@Test
	public void tutorialChainsFourToSevenWithHintsAndFullHealthThenHub() throws Exception
	{
		Harness.go(14);
		Harness.press(14);
		// launchSelected starts state 20 only for the tutorial, so one key 14 step must land on
		// entry 5.
		Harness.press(18);
		Harness.load();
		assertEquals(20, GameMidlet.instance.state);
		assertEquals(4, screen().gameState);
		// Each type shows its hint, strings 57 to 60, in label 1 of the title panel.
		assertEquals(Game.strings.get(57), Harness.text(GameLevelScreen.gameTitle, 1));

		Harness.press(13);
		assertEquals(5, screen().gameState);
		assertEquals(Game.strings.get(58), Harness.text(GameLevelScreen.gameTitle, 1));
		// Type 5: the enemy fights, the player does not.
		assertTrue(until(1000, () -> LevelScene.health < LevelScene.maxHealth));
		// Frames run after the hit, so type 6's full health is a restore and not health never
		// lost.
		Harness.frames(5);

		Harness.press(13);
		assertEquals(6, screen().gameState);
		assertEquals(Game.strings.get(59), Harness.text(GameLevelScreen.gameTitle, 1));
		assertEquals(LevelScene.maxHealth, LevelScene.health);
		// All 20 bar segments show frame 7 again.
		for (int i = 0; i < 20; i++)
		{
			assertEquals(7, GameLevelScreen.bgLayer.getFrame(screen().barStart + i));
		}
		// Type 6: the player walks to the pickup placed ahead and collects it.
		assertTrue(until(200, () -> GameLevelScreen.counters[4] == 1));
		assertTrue(!GameLevelScreen.hazards[0].isVisible());

		Harness.press(13);
		assertEquals(7, screen().gameState);
		assertEquals(Game.strings.get(60), Harness.text(GameLevelScreen.gameTitle, 1));

		Harness.press(13);
		Harness.load();
		// The last type returns to state 9, the ModeSelect hub.
		assertEquals(9, GameMidlet.instance.state);
		assertEquals(ModeSelect.class, Harness.stage().getClass());
	}

	/**
	 * Demo 25 loops by itself: the enemy fights the player down to no health, walks off, and its
	 * respawn restores the player's health.
	 */
	@Test
	public void fightDemoRestoresHealthWhenTheEnemyComesBack()
	{
		Harness.go(25);
		assertTrue(until(1000, () -> LevelScene.health == 0));
		assertTrue(until(1000, () -> LevelScene.health == LevelScene.maxHealth));
	}
}

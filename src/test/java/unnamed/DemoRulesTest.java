package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the help demos rest on: the ground strip keeps tiles under the view whichever way the
 * player goes, type 3 alternates its weapon switch and its timed shot, and an enemy comes back
 * after its cooldown.
 */
public class DemoRulesTest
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

	/** Frames run until the condition holds (at most 400); returns how many ran. */
	static int until(java.util.function.BooleanSupplier condition)
	{
		int n = 0;
		while (!condition.getAsBoolean())
		{
			// This fails rather than hang. The count is frames run, so n times frameTime is the
			// game time that passed.
			assertTrue("condition not reached", n++ < 400);
			Harness.frames(1);
		}
		return n;
	}

	/** The five tiles lie side by side, each drawn at its recorded x, and cover the view. */
	static void assertStripCovers(int player)
	{
		HudSprite strip = GameLevelScreen.hudSprite;
		// The array is copied before sorting, so tileX's own order still matches the drawable
		// indices.
		int[] xs = strip.tileX.clone();
		Arrays.sort(xs);
		for (int i = 0; i < 5; i++)
		{
			assertEquals(strip.tileX[i], strip.getPosX(i));
			// Sorted, the tiles step by exactly one tile width, leaving no gap and no overlap.
			assertEquals(xs[0] + i * strip.tileWidth, xs[i]);
		}
		// The view reaches 160 px each side of the player, 320 in all.
		assertTrue(xs[0] <= player - 160);
		assertTrue(xs[4] + strip.tileWidth >= player + 160);
	}

	@Test
	public void groundStripRecyclesTilesBothWays()
	{
		// Type 2: the player walks right on its own.
		Harness.go(26);
		LevelScene player = GameLevelScreen.levelScene;
		int width = GameLevelScreen.hudSprite.tileWidth;
		until(() -> player.x > 160 + 4 * width);
		// One more frame lets the strip catch up with the player's last move.
		Harness.frames(1);
		assertStripCovers(player.x);

		// Put back three tiles: the strip recycles to the left, one tile a frame.
		player.setPosition(0, player.x - 3 * width, 180);
		// Three tiles back takes three recycles at one a frame, and the fourth frame is spare.
		Harness.frames(4);
		assertStripCovers(player.x);
	}

	@Test
	public void typeThreeSwitchesWeaponThenFiresOnATimer()
	{
		Harness.go(27);
		GameLevelScreen s = screen();
		int frame = Game.midlet.stage.frameTime;
		int ammo = LevelScene.ammoCounts[1];
		int[] markerX = new int[4];
		for (int i = 0; i < 3; i++)
		{
			markerX[i] = GameLevelScreen.bgLayer.getBoundsArray(6 + i, 0)[0];
		}

		// Each switch arms a weapon, the marker on its place; 2 s later it fires and the marker
		// goes back to the middle; 2 s later the other weapon is armed.
		for (int round = 0; round < 2; round++)
		{
			// Slot 1 is armed first, then slot 0. Their markers are drawables 8 and 7, and
			// drawable 6 is the middle.
			int slot = 1 - round;
			until(() -> s.isActive);
			assertEquals(slot, LevelScene.selectedSlot);
			assertEquals(7 + slot, GameLevelScreen.bgLayer.getFrame(0));
			assertEquals(markerX[2 - round], GameLevelScreen.bgLayer.getPosX(9));

			int waited = until(() -> !s.isActive) * frame;
			// Counting whole 35 ms frames allows one frame either way: 57 or 58 frames.
			assertTrue(waited >= 2000 - frame && waited <= 2000 + frame);
			assertEquals(slot == 1 ? 7 : 5, GameLevelScreen.levelScene.getFrame(0));
			// Only slot 1's shot spends ammo. After slot 0 fires, the count is still one down.
			assertEquals(ammo - 1, LevelScene.ammoCounts[1]);
			assertEquals(markerX[0], GameLevelScreen.bgLayer.getPosX(9));
		}
	}

	@Test
	public void enemyComesBackAfterItsCooldownRestoringHealthInTypeOne()
	{
		// Type 0: the player kills the enemy, which is hidden for its cooldown, then walks in again.
		Harness.go(24);
		Enemy2 enemy = GameLevelScreen.enemies[0];
		until(() -> enemy.isVisible());
		until(() -> enemy.health <= 0 && !enemy.isVisible());
		int frame = Game.midlet.stage.frameTime;
		int hidden = until(() -> enemy.isVisible()) * frame;
		// Counted in whole frames, the hidden time may run up to two frames past the cooldown.
		assertTrue(hidden >= enemy.baseCooldown && hidden <= enemy.baseCooldown + 2 * frame);
		assertEquals(Enemy2.healths[0], enemy.health);
		// It comes back just off the right edge: camera x, plus the 320 px view, plus its own
		// width.
		assertEquals(enemy.getCameraX() + 320 + Enemy2.spriteWidth, enemy.x);

		// Type 1: the first respawn gives the player full health back.
		Harness.go(25);
		// Health is lowered and the bar redrawn, so the restore must show in both.
		LevelScene.health = 30;
		screen().updateHealthBar();
		until(() -> GameLevelScreen.enemies[0].isVisible());
		assertEquals(LevelScene.maxHealth, LevelScene.health);
		assertEquals(7, GameLevelScreen.bgLayer.getFrame(screen().barStart + 19));
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * The rules a round rests on, each set up in a real round with the enemies placed by hand.
 */
public class RoundRulesTest
{
	/** A new game's round in mode, with every enemy held back. */
	static GameScreen open(int mode) throws Exception
	{
		Harness.takeOver();
		Options.mode = mode;
		Options.level = 0;
		Harness.go(15);
		// Seeding after the round opens gives the same enemy randomness on every run.
		Entity.rng = new Random(1);
		for (Enemy e : GameScreen.enemies)
		{
			e.setVisible(false);
			// A cooldown of 1 << 30 frames keeps held-back enemies from acting for the whole test;
			// place sets it back to 0.
			e.cooldown = 1 << 30;
		}
		return (GameScreen) Harness.stage();
	}

	/** Enemy i of kind 0 standing at x, facing the player, with health. */
	static Enemy place(int i, int x, int health)
	{
		Enemy e = GameScreen.enemies[i];
		e.kind = 0;
		e.health = health;
		e.damage = Enemy.damages[0];
		e.attacking = false;
		e.placeMover(0, 9220, 9216, 3, x, 180);
		// x is written after placeMover, so the enemy stands exactly at x.
		e.x = x;
		e.cooldown = 0;
		e.setVisible(true);
		return e;
	}

	/** The player fires weapon, holding fire for one frame. */
	static void fire(int weapon)
	{
		PlayerWeapons.selectedWeapon = weapon;
		Input.keyDown(18);
		Harness.frames(1);
		Input.keyUp(18);
	}

	static void frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			Harness.frames(1);
		}
	}

	@Test
	public void eachWeaponDamagesItsRange() throws Exception
	{
		for (int w = 1; w < 6; w++)
		{
			// Each of weapons 1 to 5 gets level 1 and 5 ammo, so a single shot is seen as 5
			// becoming 4.
			Options.upgradeLevels[w] = 1;
			Options.resources[w] = 5;
		}
		open(3);
		int[] xs = {100, 140, 150, 175, 200, 215, 230, 310};
		// player at 160 facing right: melee, short shot, to the screen edge, the flying shot,
		// both sides, the whole screen; the hit frame of the enemy at 200
		String[] hits = {"150 175 200 ", "175 200 215 ", "175 200 215 230 310 ", "150 175 ", "100 200 215 230 ",
				"100 140 150 175 200 215 230 310 "};
		// The frame enemy 4 (at x 200) shows right after the shot. Weapon 3 has -1 because its
		// value is never checked.
		int[] hitFrame = {10, 8, 12, -1, 10, 8};
		for (int w = 0; w < 6; w++)
		{
			for (int i = 0; i < 8; i++)
			{
				place(i, xs[i], 100);
			}
			fire(w);
			// Weapon 3's shot flies, so its hits are read 8 frames later. Every other weapon hits
			// on the frame it fires.
			frames(w == 3 ? 8 : 0);
			String hit = "";
			for (Enemy e : GameScreen.enemies)
			{
				if (e.health < 100)
				{
					hit += e.x + " ";
					// Damage grows by 5 per weapon index: weapon 0 takes 5 of 100 health, weapon 5
					// takes 30.
					assertEquals(100 - 5 * (w + 1), e.health);
				}
			}
			assertEquals("weapon " + w, hits[w], hit);
			if (w != 3)
			{
				assertEquals(hitFrame[w], GameScreen.enemies[4].variants[0]);
			}
			assertEquals(w == 0 ? 5 : 4, PlayerWeapons.ammo[w]);
			// The extra frames let the shot and its hits finish before the enemies are placed
			// again for the next weapon.
			frames(20);
		}
	}

	@Test
	public void aKilledEnemyScoresDropsAndRespawns() throws Exception
	{
		Options.upgradeLevels[5] = 1;
		Options.resources[5] = 5;
		open(4);
		Enemy e = place(0, 170, 1);
		// Health 1 makes one melee hit a kill. Kind is changed after place, because place sets
		// kind 0.
		e.kind = 2;
		fire(0);
		assertEquals(14, e.variants[0]);
		assertEquals(1, GameScreen.counters[1]);
		assertEquals(15, GameScreen.counters[2]);
		assertTrue(GameScreen.bricks[0].active);
		Harness.frames(1);
		assertEquals(1, GameScreen.counters[4]);
		assertFalse(GameScreen.bricks[0].active);

		// Another weapon hitting it while its death clip plays scores no second kill.
		while (PlayerWeapons.player.getFrame(0) >= 5)
		{
			Harness.frames(1);
		}
		assertEquals(14, e.getFrame(0));
		fire(5);
		assertEquals(4, PlayerWeapons.ammo[5]);
		assertEquals(1, GameScreen.counters[1]);
		assertEquals(15, GameScreen.counters[2]);

		// Enemy 0 is in the first half of the slots, so it comes back as its death clip ends.
		int i = 0;
		int hidden = 0;
		// The loop is bounded at 200 frames. hidden counts frames in which the enemy is invisible;
		// 0 means it never vanishes between death and return.
		while (e.health <= 0 && i++ < 200)
		{
			Harness.frames(1);
			hidden += e.isVisible() ? 0 : 1;
		}
		assertEquals(0, hidden);
		assertTrue(e.isVisible());
		assertEquals(Enemy.healths[e.kind], e.health);
		assertEquals(11, GameScreen.state);
	}

	@Test
	public void attacksDrainTheEnergyBarAndEnergyZeroLosesTheRound() throws Exception
	{
		GameScreen round = open(1);
		place(0, 170, 100);
		// An enemy at 170 reaches the player at 160, and one attack takes 10 energy.
		for (int i = 0; i < 40 && PlayerWeapons.energy == 100; i++)
		{
			Harness.frames(1);
		}
		assertEquals(90, PlayerWeapons.energy);
		assertEquals("90/100", Harness.text(GameScreen.hudText, 0));
		assertEquals(7, GameScreen.hudLayer.getFrame(round.barStart + 17));
		assertEquals(6, GameScreen.hudLayer.getFrame(round.barStart + 18));

		// Energy 5 is less than one 10-point attack, so the hit leaves 0, not a negative value.
		PlayerWeapons.energy = 5;
		for (int i = 0; i < 40 && GameScreen.state == 11; i++)
		{
			Harness.frames(1);
		}
		assertEquals(13, GameScreen.state);
		assertEquals(0, PlayerWeapons.energy);
		assertEquals(6, GameScreen.hudLayer.getFrame(round.barStart));
		assertEquals(17, GameScreen.resultLayer.getFrame(1));
		// 13 leaves the result. A fresh Options then reads the save, which keeps level 0 after a
		// lost round.
		Harness.press(13);
		new Options();
		assertEquals(0, Options.level);
	}

	@Test
	public void theTimeModeClockRunsOnlyInPlayAndWinsAtZero() throws Exception
	{
		open(3);
		int start = GameScreen.counters[3];
		// The clock loses 35 a frame: 10 frames take 350. Across both presses and the 10 paused
		// frames, it loses only one more frame's 35.
		frames(10);
		assertEquals(start - 350, GameScreen.counters[3]);
		assertEquals("0:59", Harness.text(GameScreen.hudText, 1));
		Harness.press(13);
		frames(10);
		Harness.press(13);
		assertEquals(start - 385, GameScreen.counters[3]);
		// One frame takes 65035 to 65000, shown as 1:05 at 1000 units a second.
		GameScreen.counters[3] = 65035;
		Harness.frames(1);
		assertEquals("1:05", Harness.text(GameScreen.hudText, 1));
		// 20 is less than one frame's 35. The clock stops at 0:00, not below, and the round is won
		// (result frame 19).
		GameScreen.counters[3] = 20;
		Harness.frames(1);
		assertEquals("0:00", Harness.text(GameScreen.hudText, 1));
		assertEquals(13, GameScreen.state);
		assertEquals(19, GameScreen.resultLayer.getFrame(1));
	}

	@Test
	public void thePauseMenuWrapsAndResumesRestartsOrQuits() throws Exception
	{
		open(0);
		Harness.press(13);
		assertEquals(12, GameScreen.state);
		assertTrue(PlayerWeapons.player.isPaused());
		// Up from entry 1 wraps to entry 3, and down wraps back; frame 9 marks the highlighted
		// entry.
		Harness.press(14);
		assertEquals(9, GameScreen.pauseLayer.getFrame(3));
		Harness.press(17);
		assertEquals(9, GameScreen.pauseLayer.getFrame(1));
		Harness.press(18);
		assertEquals(11, GameScreen.state);
		assertFalse(PlayerWeapons.player.isPaused());
		assertFalse(GameScreen.pauseLayer.isVisible());

		Harness.press(13);
		// The entry below resume leads to the hub (14).
		Harness.press(17);
		Harness.press(18);
		assertEquals(14, GameMidlet.instance.state);

		open(0);
		Harness.press(13);
		// The last entry, reached by wrapping up, leads to the main menu (1).
		Harness.press(14);
		Harness.press(18);
		assertEquals(1, GameMidlet.instance.state);
	}
}

/*
 * Tests the save kept in the "save" record store, using Options.resources[6] as the money that
 * rounds add to and the shop charges. The test runs the real screens with key presses, then calls
 * new Options() to reload the statics from the store and show what persisted. newUser deletes the
 * store and rebuilds the statics, so each test that calls it starts from a fresh game. The game
 * starts once for the whole class, and every test sets the money and flags it needs before going
 * to a state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The save (Options through RMS), the main menu's new game / continue, and the shop.
 * "new Options()" is what a restart of the game does: the statics start over and read the save.
 */
public class SaveShopTest
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		Harness.takeOver();
	}

	/** A new user: no record store and a fresh start's statics, then the game's own start of the save. */
	private static void newUser()
	{
		// Deleting a store that does not exist throws RecordStoreNotFoundException, a subclass of
		// RecordStoreException, so the empty catch lets a first run go ahead.
		Options.hasSave = false;
		try
		{
			RecordStore.deleteRecordStore("save");
		}
		catch (RecordStoreException e)
		{
		}
		// The rebuild happens after the deletion, so no old save is read back into the statics.
		new Options();
	}

	private static int state()
	{
		return GameMidlet.instance.state;
	}


	@Test
	public void newGameRoundMoneyAndPurchasesAreThereAfterARestart() throws Exception
	{
		newUser();
		Harness.go(1);
		assertEquals("no save: the menu opens on new game", 1, MenuScreen.mode);
		Harness.press(18);
		assertEquals(29, state());
		assertTrue(Options.hasSave);

		Harness.go(14);
		Harness.press(17);
		Harness.press(17); // the score round, not yet saved
		Harness.press(18);
		// framesUntil reports whether state 15 is reached within its bound, and the assertion
		// fails if it is not.
		assertTrue(Harness.framesUntil(15, 5));
		assertEquals("the first round keeps the hub's pick", 2, GameScreen.mode);
		// The score is set by hand and energy drops to 0, so the next frame ends the round (state
		// 13). The 400 still reaches the money, because losing keeps the level but not the
		// earnings.
		GameScreen.counters[2] = 400; // score from kills
		PlayerWeapons.energy = 0; // then walked into enemies
		Harness.frames(1);
		assertEquals(13, GameScreen.state);
		Harness.press(13);
		assertTrue(Harness.framesUntil(14, 5));
		assertEquals(400, Options.resources[6]);

		// Worked money: 400 − 200 for weapon 0's level 1→2 leaves 200, and − 20 for 10 ammo of
		// weapon 1 leaves 180, which is the "[ 180" on screen.
		Harness.press(13);
		assertTrue(Harness.framesUntil(16, 5));
		Harness.press(14); // weapon 0, level 1 -> 2 for 200
		Harness.press(18);
		Harness.press(13); // mode 1
		Harness.press(17); // weapon 1: 10 ammo for 20
		Harness.press(18);
		assertEquals("[ 180", Harness.text(Harness.stage().stage, 0));
		Harness.press(12);
		assertTrue(Harness.framesUntil(14, 5));

		// Copies are taken so the comparison after the reload is not made against arrays that the
		// reload rewrites or replaces.
		int[] levels = Options.upgradeLevels.clone();
		int[] resources = Options.resources.clone();
		new Options();
		assertArrayEquals(new int[] {2, 0, 0, 0, 0, 0, 1}, levels);
		assertArrayEquals(new int[] {5, 10, 0, 0, 0, 0, 180}, resources);
		assertArrayEquals(levels, Options.upgradeLevels);
		assertArrayEquals(resources, Options.resources);

		Harness.go(1);
		assertEquals("a save: the menu opens on continue", 0, MenuScreen.mode);
		Harness.press(18);
		assertEquals(14, state());
	}

	@Test
	public void newGameOverASaveAsksFirstThenResetsAndSaves()
	{
		// A save holding 300 money makes the menu open on entry 0, and 17 then moves to new game.
		newUser();
		Options.resources[6] = 300;
		Options.hasSave = true;
		Game.options.save();
		Harness.go(1);
		Harness.press(17); // continue -> new game
		assertEquals(1, MenuScreen.mode);
		Harness.press(18);
		assertEquals("asks", 17, MenuScreen.menuState);
		// Key 12 refuses, so the menu returns to menuState 1 and the reload still shows 300. Key
		// 18 then asks again and 13 confirms, which writes the reset game.
		Harness.press(12);
		assertEquals(1, MenuScreen.menuState);
		assertEquals(1, state());
		new Options();
		assertEquals("refused: the save is kept", 300, Options.resources[6]);

		Harness.press(18);
		Harness.press(13);
		assertEquals(29, state());
		new Options();
		assertTrue(Options.hasSave);
		assertEquals("confirmed: a new game is saved", 0, Options.resources[6]);
	}

	@Test
	public void everyFieldRoundTripsThroughRmsAndASecondSaveReplacesTheFirst() throws Exception
	{
		newUser();
		assertFalse(Options.hasSave);

		// Each field gets a distinct value, so a field written to or read from the wrong slot
		// fails the check.
		for (int i = 0; i < 7; i++)
		{
			Options.upgradeLevels[i] = i + 1;
			Options.resources[i] = 100 + i;
			Options.results[i] = 200 + i;
		}
		Options.points = 7;
		Options.mode = 3;
		Options.level = 2;
		Options.difficulty = 4;
		Options.damageLevel = 5;
		Options.healthLevel = 6;
		Options.spawnLevel = 8;
		Game.options.save();
		// After the second save the store must hold one record showing 999, so a save replaces the
		// record instead of adding one.
		Options.resources[6] = 999;
		Game.options.save();

		new Options();
		assertTrue(Options.hasSave);
		for (int i = 0; i < 7; i++)
		{
			assertEquals(i + 1, Options.upgradeLevels[i]);
			assertEquals(i < 6 ? 100 + i : 999, Options.resources[i]);
			assertEquals(200 + i, Options.results[i]);
		}
		assertArrayEquals(new int[] {7, 3, 2, 4, 5, 6, 8}, new int[] {Options.points, Options.mode, Options.level,
				Options.difficulty, Options.damageLevel, Options.healthLevel, Options.spawnLevel});
		// Opening with false throws if the store is missing, so this also proves the store exists.
		RecordStore store = RecordStore.openRecordStore("save", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
	}

	@Test
	public void resetGivesANewGameAndApplyFoldsTheRoundIn()
	{
		// Every field is set to a non-reset value, so each value that reset restores can be seen.
		for (int i = 0; i < 7; i++)
		{
			Options.upgradeLevels[i] = 3;
			Options.resources[i] = 50;
			Options.results[i] = 9;
		}
		Options.points = Options.mode = Options.level = Options.difficulty = 9;
		Options.damageLevel = Options.healthLevel = Options.spawnLevel = 9;
		Game.options.reset();
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 1}, Options.upgradeLevels);
		assertTrue("weapon 0 has ammo", Options.resources[0] > 0);
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, java.util.Arrays.copyOfRange(Options.resources, 1, 7));
		assertArrayEquals(new int[7], Options.results);
		assertArrayEquals(new int[] {0, 0, 0, 0, 1, 1, 1}, new int[] {Options.points, Options.mode, Options.level,
				Options.difficulty, Options.damageLevel, Options.healthLevel, Options.spawnLevel});

		// Worked: money 100 + results[6] 40 = 140, and results[6] is cleared so a second apply
		// adds nothing. Energy 10 raises level 3 to 4, which is the cap. Resources 0 and 1 end at
		// 5 and 3. With energy 0, the level stays the same.
		Options.resources[6] = 100;
		Options.level = 3;
		Options.results[0] = 5;
		Options.results[1] = 3;
		Options.results[6] = 40;
		PlayerWeapons.energy = 10;
		Game.options.apply();
		assertArrayEquals(new int[] {5, 3, 0, 0, 0, 0, 140}, Options.resources);
		assertEquals(0, Options.results[6]);
		assertEquals("survived: one level up", 4, Options.level);
		Game.options.apply();
		assertEquals("money is added once", 140, Options.resources[6]);
		assertEquals("level stops at 4", 4, Options.level);
		Options.level = 1;
		PlayerWeapons.energy = 0;
		Game.options.apply();
		assertEquals("lost: same level", 1, Options.level);
	}

	@Test
	public void shopBuysWhenMoneySufficesAndRefusesOtherwiseInBothModes() throws Exception
	{
		// Worked: 730 − 200 for weapon 0 leaves 530, too little for weapon 2's 1000, so the dialog
		// opens. Key 18 on the dialog buys nothing, and 13 closes it.
		newUser();
		Options.hasSave = true;
		Options.resources[6] = 730;
		Harness.go(16);
		Harness.press(14); // weapon 0 at 200
		Harness.press(18);
		assertEquals(530, Options.resources[6]);
		assertEquals(2, Options.upgradeLevels[0]);
		assertEquals("# 2", Harness.text(ShopScreen.infoMid, 3));
		Harness.press(17);
		Harness.press(17); // weapon 2, first price 1000
		Harness.press(18);
		assertFalse(ShopScreen.canAfford);
		assertTrue(ShopScreen.dialogFrame.isVisible());
		Harness.press(18); // the dialog takes no purchase
		assertEquals(530, Options.resources[6]);
		assertEquals(0, Options.upgradeLevels[2]);
		Harness.press(13);
		assertTrue(ShopScreen.canAfford);
		assertFalse(ShopScreen.dialogFrame.isVisible());

		Harness.press(13); // mode 1
		Harness.press(14);
		Harness.press(14); // max energy at 500
		// Mode 1: 530 − 500 for max energy leaves 30, and − 20 for weapon 1 ammo leaves 10. The
		// second 20 is refused.
		Harness.press(18);
		assertEquals(2, Options.upgradeLevels[6]);
		Harness.press(17); // weapon 1 ammo at 20
		Harness.press(18);
		assertEquals(10, Options.resources[1]);
		assertEquals(10, Options.resources[6]);
		assertEquals(" 10", Harness.text(ShopScreen.infoMid, 1));
		Harness.press(18);
		assertFalse(ShopScreen.canAfford);
		assertEquals(10, Options.resources[1]);
		assertEquals(10, Options.resources[6]);
		Harness.press(12); // leaves from the dialog
		assertTrue(Harness.framesUntil(14, 5));

		// The test never calls save here, so the reload shows that each purchase wrote the store
		// by itself.
		new Options(); // every purchase was saved
		assertEquals(10, Options.resources[6]);
		assertEquals(10, Options.resources[1]);
		assertEquals(2, Options.upgradeLevels[0]);
		assertEquals(2, Options.upgradeLevels[6]);
	}

	@Test
	public void carouselWrapsBothWaysAndLevelZeroPricesAreCharged() throws Exception
	{
		newUser();
		Options.hasSave = true;
		Options.resources[6] = 1000;
		Harness.go(16);
		// The shop opens on entry 1, so two 14s wrap through 0 to 5, and 17 from 5 wraps to 0. The
		// side choices show the neighbours: 4, 5, 0 and then 5, 0, 1.
		Harness.press(14);
		Harness.press(14);
		assertEquals(5, ShopScreen.selected);
		assertArrayEquals(new int[] {4, 5, 0}, new int[] {ShopScreen.choiceLeft.getFrame(0),
				ShopScreen.choiceMid.getFrame(0), ShopScreen.choiceRight.getFrame(0)});
		Harness.press(17);
		assertEquals(0, ShopScreen.selected);
		assertArrayEquals(new int[] {5, 0, 1}, new int[] {ShopScreen.choiceLeft.getFrame(0),
				ShopScreen.choiceMid.getFrame(0), ShopScreen.choiceRight.getFrame(0)});

		// Worked: weapon 1 at level 0 costs nothing and leaves 1000, then weapon 2's first price
		// takes all 1000. After that the price shown is the next upgrade price.
		Harness.press(17); // weapon 1 is free at level 0
		Harness.press(18);
		assertEquals(1, Options.upgradeLevels[1]);
		assertEquals(1000, Options.resources[6]);
		Harness.press(17); // weapon 2 at its first price, all the money
		Harness.press(18);
		assertEquals(1, Options.upgradeLevels[2]);
		assertEquals(0, Options.resources[6]);
		assertEquals("then the upgrade price", " [ 500", Harness.text(ShopScreen.infoMid, 0));
		assertEquals(" [ 350", Harness.text(ShopScreen.infoLeft, 0));

		Harness.press(13); // mode 1 shows the second set of frames
		assertArrayEquals(new int[] {7, 8, 9}, new int[] {ShopScreen.choiceLeft.getFrame(0),
				ShopScreen.choiceMid.getFrame(0), ShopScreen.choiceRight.getFrame(0)});

		new Options(); // the upgrades were saved
		assertEquals(1, Options.upgradeLevels[2]);
		assertEquals(0, Options.resources[6]);
	}
}

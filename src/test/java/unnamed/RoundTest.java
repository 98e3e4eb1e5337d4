package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * A round as a new player plays it: picked in the hub, walked to its goal, its result applied to
 * the save.
 */
public class RoundTest
{
	private static Image screen;

	/** Takes over the game loop with a fixed 35 ms frame, so the round's timing is repeatable. */
	static void start() throws Exception
	{
		if (screen != null)
		{
			return;
		}
		Harness.takeOver();
		Field f = GameCanvas.class.getDeclaredField("frameTime");
		f.setAccessible(true);
		f.setInt(Game.view, 35);
		screen = Image.createImage(320, 240);
	}

	/** One frame as GameCanvas runs it: the screen painted is the current one after the update. */
	static void frame()
	{
		Input.endFrame();
		Harness.stage().update();
		Harness.stage().render(screen.getGraphics());
	}

	static void key(int key)
	{
		Input.keyDown(key);
		Input.keyUp(key);
		frame();
		Harness.load();
	}

	static String text(TextPanel panel, int index) throws Exception
	{
		Field f = TextPanel.class.getDeclaredField("texts");
		f.setAccessible(true);
		return ((String[]) f.get(panel))[index];
	}

	@Test
	public void roundFromTheHubReachesItsGoalAndIsSaved() throws Exception
	{
		start();
		Harness.go(14);
		// the hub: down to the kills mode, up back to the distance mode, fire starts it
		key(17);
		key(14);
		key(18);
		assertEquals(15, GameMidlet.instance.state);
		assertEquals("3040", text(GameScreen.hudText, 1));
		Entity.rng = new Random(1);

		// right held walks the player to the goal
		Input.keyDown(16);
		for (int i = 0; i < 1500 && GameScreen.state == 11; i++)
		{
			frame();
		}
		Input.keyUp(16);
		assertEquals(13, GameScreen.state);
		assertEquals("0", text(GameScreen.hudText, 1));
		assertTrue(PlayerWeapons.energy > 0);
		assertEquals(19, GameScreen.resultLayer.getFrame(1));
		int money = GameScreen.counters[2] + 10;

		key(13);
		assertEquals(14, GameMidlet.instance.state);
		// what the next start reads from the save
		new Options();
		assertEquals(1, Options.level);
		assertEquals(money, Options.resources[6]);
	}
}

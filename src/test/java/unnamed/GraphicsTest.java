package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Layers draw, lay out and animate from the sprite data; screens load their sprite sets
 * into reference-counted slots and give them back when left.
 */
public class GraphicsTest
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		Harness.takeOver();
	}

	/** Slots holding a loaded image or sprite set. */
	private static int usedSlots()
	{
		// The loop bound is animations.length; a slot counts once whether it holds an image, a set
		// or both.
		int n = 0;
		for (int s = 0; s < Assets.animations.length; s++)
		{
			if (Assets.frames[s] != null || Assets.animations[s] != null)
			{
				n++;
			}
		}
		return n;
	}

	/** A key pressed, then the screen it leads to loaded; true when that is state. */
	private static boolean pressUntil(int key, int state)
	{
		Harness.press(key);
		Harness.load();
		// The state is checked only after load, since the new screen is set up by the frames that
		// follow.
		return GameMidlet.instance.state == state;
	}

	private static void pressUntil(int key, java.util.function.BooleanSupplier done)
	{
		// This presses up to ten times and stops as soon as done holds. It never fails by itself;
		// the next assert does.
		for (int i = 0; i < 10 && !done.getAsBoolean(); i++)
		{
			Harness.press(key);
		}
	}

	/**
	 * Leaving the main menu for the options, and for the help list and a help demo, then coming
	 * back, many times over: each visit loads its sets again and the main menu ends up holding
	 * only its own four pairs (backdrop, UI set, dialog panels, soft keys), eight slots.
	 */
	@Test
	public void screensLeftAndReenteredReloadTheirSetsWithoutGrowingSlotUse()
	{
		Harness.go(1);
		for (int round = 0; round < 6; round++)
		{
			pressUntil(17, () -> MenuScreen.mode == 4);
			assertTrue(pressUntil(18, 4));
			assertTrue(pressUntil(13, 1));
			// Growth here across rounds would mean a screen that was left kept its sets.
			assertEquals(8, usedSlots());

			pressUntil(14, () -> MenuScreen.mode == 3);
			assertTrue(pressUntil(18, 3));
			assertTrue(pressUntil(18, 24));
			// The demo runs ten frames so its own loads and releases happen before leaving.
			Harness.frames(10);
			assertTrue(pressUntil(12, 3));
			assertTrue(pressUntil(12, 1));
			assertEquals(8, usedSlots());
		}
		ObjectLayer menu = Harness.stage().tileMap;
		for (int i = 0; i < menu.getObjectCount(); i++)
		{
			// After the churn, every menu drawable still has its set loaded.
			assertNotNull(Assets.animations[menu.resourceTypes[i]]);
		}
	}

	@Test
	public void assetsCountReferencesAndReuseFreedSlots()
	{
		Harness.go(1);
		// The splash logo's pair, which the main menu does not use.
		Assets.load(3077, 3072);
		int id = Assets.currentId();
		int type = Assets.currentType();
		Level logo = Assets.animations[type];
		assertTrue(id >= 1 && type >= 1);
		assertEquals(200, logo.getDrawable(1).getWidth(0));

		Assets.load(3077, 3072);
		// Loading a pair that is already loaded reuses its slots and raises its count to two.
		assertEquals(id, Assets.currentId());
		assertEquals(type, Assets.currentType());
		assertSame(logo, Assets.animations[type]);

		// The first release drops the count to one, so both the set and the image stay.
		Assets.release(id, type);
		assertSame(logo, Assets.animations[type]);
		assertNotNull(Assets.frames[id]);
		Assets.release(id, type);
		assertNull(Assets.animations[type]);
		assertNull(Assets.frames[id]);

		// The freed slots are the lowest free ones again; the set is read anew.
		Assets.load(3077, 3072);
		assertEquals(id, Assets.currentId());
		assertEquals(type, Assets.currentType());
		assertNotNull(Assets.animations[type]);
		// Slots 0 (never filled) and -1 (already released) are ignored.
		Assets.release(0, -1);
		assertNotNull(Assets.animations[type]);
		Assets.release(id, type);

		// Stage.release frees every layer and then tileMap/stage again: no slot is left, none
		// goes below zero.
		int before = usedSlots();
		// Back to the main menu's eight once the logo pair is fully released.
		assertEquals(8, before);
		Harness.stage().release();
		Harness.stage().release();
		assertEquals(0, usedSlots());
		Harness.go(1);
		assertEquals(8, usedSlots());
	}

	/**
	 * A placed sprite's rect is its frame's rect moved to where it was placed; a mover's rect is
	 * at the mover's own position, wherever it has walked to.
	 */
	@Test
	public void boundsOfAPlacedSpriteAndOfAMover()
	{
		Harness.go(1);
		ObjectLayer menu = Harness.stage().tileMap;
		// Drawable 1: the menu bar, 18432 frame 0 placed at 160,240; rect 1 is -140,-54,24,24
		// and rect 0 (the label) -100,-60,200,36.
		assertArrayEquals(new int[] {20, 186, 24, 24, 0}, menu.getBoundsArray(1, 1));
		assertArrayEquals(new int[] {60, 180, 200, 36, 0}, menu.getBoundsArray(1, 0));
		// The up arrow was placed at rect 1.
		assertEquals(20, menu.getPosX(3));
		assertEquals(186, menu.getPosY(3));

		Harness.go(29);
		ObjectLayer intro = Harness.stage().tileMap;
		// Drawable 2 is the mover walking right (4 px every 100 ms), placed at 160,120.
		assertArrayEquals(new int[] {160, 120, 0, 0, 0}, intro.getBoundsArray(2, 0));
		intro.movers[2].advance(300);
		// 300 ms is three 4 px steps: 160 + 12 = 172.
		assertArrayEquals(new int[] {172, 120, 0, 0, 0}, intro.getBoundsArray(2, 0));
		assertEquals(172, intro.getPosX(2));
	}

	/**
	 * The intro's walker: 20 steps of 100 ms, 10 steps of +4 px then 10 of -4 px. It ends and
	 * stays ended; its layer's per-frame hook advances it once a frame and restarts it.
	 */
	@Test
	public void animTimerEndsAndUpdateAnimationsLoopsIt()
	{
		Harness.go(29);
		Stage intro = Harness.stage();
		ObjectLayer layer = intro.tileMap;
		AnimTimer walker = layer.movers[2];

		walker.advance(250);
		// 250 ms makes two whole steps, 160 + 8, with 2000 - 250 ms left.
		assertEquals(168, walker.getX());
		assertEquals(1750, walker.getRemaining());
		walker.advance(1000);
		// At 1250 ms, twelve steps have run: ten up to 200, then two back to 192.
		assertEquals(192, walker.getX());
		walker.advance(750);
		assertEquals(0, walker.getRemaining());
		// At 2000 ms all twenty steps are done, and the walker is back at 160.
		assertEquals(160, walker.getX());
		// Past the end, nothing changes.
		walker.advance(500);
		assertEquals(0, walker.getRemaining());
		assertEquals(160, walker.getX());

		// Through the stage's frame: the mover advances by exactly one frame time.
		walker.setIndex(1);
		int before = walker.getRemaining();
		Harness.frames(1);
		// One frame takes exactly frameTime (35 ms) off the remaining time.
		assertEquals(before - intro.frameTime, walker.getRemaining());

		// A whole run in one frame ends it, and the layer starts it again at its animation.
		walker.setIndex(1);
		// A 2000 ms frame runs the whole walk at once. The layer restarts it, so all 2000 ms
		// remain.
		intro.frameTime = 2000;
		layer.onHide();
		assertEquals(2000, walker.getRemaining());
		intro.frameTime = 300;
		// The restarted walk then advances 300 ms, three steps, to 172.
		layer.onHide();
		assertEquals(172, walker.getX());

		layer.setPaused(true);
		// A paused layer does not advance its movers.
		layer.onHide();
		assertEquals(172, walker.getX());
		layer.setPaused(false);
	}

	/** Bounding box of the light pixels inside a rect: x0, y0, x1, y1. */
	private static int[] lightBox(int[] px, int[] r)
	{
		// box[2] stays -1 when no light pixel is found, which the "drawn" asserts catch.
		int[] box = {999, 999, -1, -1};
		for (int y = r[1]; y < r[1] + r[3]; y++)
		{
			for (int x = r[0]; x < r[0] + r[2]; x++)
			{
				int p = px[y * 320 + x];
				// A pixel is light only with all three channels above 0xA0, so the black fill
				// never counts.
				if (((p >> 16) & 0xFF) > 0xA0 && ((p >> 8) & 0xFF) > 0xA0 && (p & 0xFF) > 0xA0)
				{
					box[0] = Math.min(box[0], x);
					box[1] = Math.min(box[1], y);
					box[2] = Math.max(box[2], x);
					box[3] = Math.max(box[3], y);
				}
			}
		}
		return box;
	}

	private static int[] render()
	{
		Image image = Image.createImage(320, 240);
		Graphics g = image.getGraphics();
		// The black fill means only pixels the stage draws can be light.
		g.setColor(0);
		g.fillRect(0, 0, 320, 240);
		Harness.stage().render(g);
		int[] px = new int[320 * 240];
		image.getRGB(px, 0, 320, 0, 0, 320, 240);
		return px;
	}

	/**
	 * The sound prompt's title is centred in rect 0 of its dialog, outside the wrapped text area
	 * (rect 1) that narrows the clip first; the controls page's rows (width 0) start at the rect's
	 * left edge and are centred in its height.
	 */
	@Test
	public void textPanelCentresLabelsInTheirRects()
	{
		Harness.go(30);
		int[] title = MenuScene.backgroundLayer.getBoundsArray(0, 0);
		int[] box = lightBox(render(), title);
		assertTrue("title drawn", box[2] >= 0);
		int width = Game.font.stringWidth(Game.strings.get(24));
		// The left edge must be within 3 px of where a centred string of that width starts.
		assertTrue(Math.abs(box[0] - (title[0] + (title[2] - width) / 2)) <= 3);
		assertTrue(Math.abs((box[0] + box[2]) / 2 - (title[0] + title[2] / 2)) <= 2);
		assertTrue(Math.abs((box[1] + box[3]) / 2 - (title[1] + title[3] / 2)) <= 3);

		Harness.go(18);
		int[] row = Harness.stage().tileMap.getBoundsArray(0, 9);
		box = lightBox(render(), row);
		assertTrue("row drawn", box[2] >= 0);
		// A row must start within 3 px of its rect's left edge.
		assertTrue(box[0] >= row[0] && box[0] <= row[0] + 3);
		assertTrue(Math.abs((box[1] + box[3]) / 2 - (row[1] + row[3] / 2)) <= 3);
	}

	@Test
	public void textLayoutBreaksAtNewlinesAndAtSpacesWithinTheWidth()
	{
		TextRenderer font = Game.font;
		TextLayout layout = new TextLayout(Game.view);
		int twoWords = font.stringWidth("ab ab");

		layout.layout(font, "ab ab ab", twoWords);
		assertEquals(2, layout.getLineCount());
		// One pixel narrower, no two words fit, so each takes its own line.
		layout.layout(font, "ab ab ab", twoWords - 1);
		assertEquals(3, layout.getLineCount());
		layout.layout(font, "ab ab ab", 1000);
		assertEquals(1, layout.getLineCount());

		// Every newline breaks, an empty line included; a word wider than the width gets a line.
		layout.layout(font, "ab\n\ncd", 1000);
		assertEquals(3, layout.getLineCount());
		// "a abcdefghij" overflows, so "a" stands alone, the long word gets its own line, and "b"
		// follows.
		layout.layout(font, "a abcdefghij b", font.stringWidth("abc"));
		assertEquals(3, layout.getLineCount());
		assertEquals(font.getHeight(), layout.getLineHeight());
	}

	/**
	 * Sprite data: on every menu screen each placed box that draws, and each rect the screens
	 * read (where later sprites and labels go), lies inside the 320x240 screen.
	 */
	@Test
	public void menuScreensBoxesAndRectsLieInsideTheScreen()
	{
		int[] states = {1, 3, 4, 6, 14, 16, 18, 19, 28, 29, 30};
		for (int state : states)
		{
			Harness.go(state);
			for (Layer child : Harness.stage().children)
			{
				if (!(child instanceof ObjectLayer))
				{
					continue;
				}
				ObjectLayer layer = (ObjectLayer) child;
				for (int i = 0; i < layer.getObjectCount(); i++)
				{
					// Only drawables in state 1 are drawn.
					if (layer.drawables[i] == null || layer.drawables[i].getState() != 1)
					{
						continue;
					}
					// f[0] to f[3] are the box, f[4] is nonzero when it draws, and rect n holds
					// four ints from f[5 + 4n].
					int[] f = Assets.animations[layer.resourceTypes[i]].frames[layer.variants[i]];
					int x = layer.getPosX(i);
					int y = layer.getPosY(i);
					String where = "state " + state + " drawable " + i + " frame " + layer.variants[i];
					if (f[4] != 0)
					{
						assertInside(where, x + f[0], y + f[1], f[2], f[3]);
					}
					// k + 3 < f.length stops before a partial rect at the end.
					for (int k = 5; k + 3 < f.length; k += 4)
					{
						assertInside(where + " rect " + (k - 5) / 4, x + f[k], y + f[k + 1], f[k + 2], f[k + 3]);
					}
				}
			}
		}
	}

	private static void assertInside(String where, int x, int y, int w, int h)
	{
		// The right and bottom edges may reach exactly 320 and 240.
		assertTrue(where, x >= 0 && y >= 0 && x + w <= 320 && y + h <= 240);
	}
}

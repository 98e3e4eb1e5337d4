package unnamed;

import java.util.Random;

/**
 * An endless ground strip made of five tiles. It keeps the tiles around the player by recycling
 * the farthest tile to the opposite end.
 */
public class Scroller extends Entity {
	public int tileWidth;   // width of one scroller tile
	public int leftBound;   // scroll left when the player passes this
	public int rightBound;  // scroll right when the player passes this
	public int[] tileX;     // x position of each tile

	// Sprite ids per pattern (0/1/2)
	protected static final int[] frontSprites = {20482, 21506, 22530};
	protected static final int[] backSprites = {20480, 21504, 22528};

	public Scroller(Random random, int patternID) {
		Entity.rng = random;
		x = 0;
		allocate(5);

		// The pattern id indexes the three-entry tables and must be 0..2.
		addDrawable(frontSprites[patternID], backSprites[patternID], 0, 0, Entity.groundY);
		tileWidth = getBoundsWidth(0);
		tileX = new int[5];
		tileX[0] = 0;

		// Tiles 1..4 placed side by side
		for(int a = 1; a < 5; a++) {
			addDrawable(frontSprites[patternID], backSprites[patternID], 0, a * tileWidth, Entity.groundY);
			tileX[a] = a * tileWidth;
		}

		// The trigger window starts at 2 to 3 tiles: the player stays over the middle tile, with
		// two tiles of coverage on each side.
		leftBound = 2 * tileWidth;
		rightBound = 3 * tileWidth;
		Entity.register(this);
	}

	public void scroll() {
		// At most one tile moves per update, so if the player moves more than a tile in one frame
		// the strip catches up over several updates.
		if(Entity.player.x > rightBound) {
			rightBound += tileWidth;
			leftBound += tileWidth;

			// Scroll right — move the leftmost tile to the right end
			int cell = findLowestCell();
			// After the shift the new rightmost tile starts one tile past rightBound. For example,
			// with width 100 and bounds moved to 300/400 it lands at 500.
			moveCellTo(cell, rightBound + tileWidth);
			setPosition(cell, rightBound + tileWidth, Entity.groundY);
			tileX[cell] = rightBound + tileWidth;
		} else if(Entity.player.x < leftBound) {
			rightBound -= tileWidth;
			leftBound -= tileWidth;

			// Scroll left — move the rightmost tile to the left end
			int cell = findHighestCell();
			// The mirror of the right-hand case: the recycled tile starts two tiles before
			// leftBound, which keeps five contiguous tiles.
			moveCellTo(cell, leftBound - 2 * tileWidth);
			setPosition(cell, leftBound - 2 * tileWidth, Entity.groundY);
			tileX[cell] = leftBound - 2 * tileWidth;
		}
	}

	public int findLowestCell() {
		int lowest = 0;

		// When x values tie, the lowest index wins.
		for(int a = 1; a < 5; a++)
			if(tileX[a] < tileX[lowest])
				lowest = a;


		return lowest;
	}

	public int findHighestCell() {
		int highest = 0;

		for(int a = 1; a < 5; a++)
			if(tileX[a] > tileX[highest])
				highest = a;


		return highest;
	}

	/**
	 * Moves every actor object that uses the same sprite as the given
	 * tile to the new x position.
	 */
	public void moveCellTo(int cell, int newX) {
		int sprite = getFrame(cell);

		// Actor objects that share the tile's sprite move with it. Every tile uses the same
		// sprite, though, so this matches each such actor object on every shift.
		for(int a = 0; a < Entity.actor.objectCount; a++)
			if(Entity.actor.getFrame(a) == sprite)
				Entity.actor.setPosition(a, newX, Entity.groundY);

	}

	public void update() {
		if(!isPaused()) {
			// Scroller only scrolls during active gameplay
			if(Entity.gameScreen.state == 11) {
				scroll();
				super.update();
				syncPosition();
			}

		}
	}
}

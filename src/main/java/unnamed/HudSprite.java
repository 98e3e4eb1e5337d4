package unnamed;

import java.util.Random;

/**
 * An endless ground strip made of five tiles. It keeps the tiles around the player by recycling
 * the farthest tile to the opposite end.
 */
public class HudSprite extends GameBase {
    public int tileWidth;   // width of one tile
    public int leftBound;   // scroll left when the player passes this
    public int rightBound;  // scroll right when the player passes this
    public int[] tileX;     // x position of each tile

    // Sprite ids per variant (0/1/2)
    protected static final int[] codesA = new int[]{20482, 21506, 22530};
    protected static final int[] codesB = new int[]{20480, 21504, 22528};

    public HudSprite(Random rng, int variant) {
        random = rng;
        x = 0;
        allocate(5);

        // The variant indexes the three-entry tables and must be 0 to 2.
        addDrawable(codesA[variant], codesB[variant], 0, 0, laneOffset);
        // All five tiles use the same sprite, so the first tile's width serves for every one.
        tileWidth = getBoundsWidth(0);
        tileX = new int[5];
        tileX[0] = 0;

        // Tiles 1 to 4 placed side by side
        for (int i = 1; i < 5; i++) {
            addDrawable(codesA[variant], codesB[variant], 0, i * tileWidth, laneOffset);
            tileX[i] = i * tileWidth;
        }

        // The trigger window starts at 2 to 3 tiles: the player stays over the middle tile, with
        // two tiles of coverage on each side.
        leftBound = 2 * tileWidth;
        // With a tile width of 40 the tiles sit at 0 to 160, and the bounds start at 80 and 120.
        rightBound = 3 * tileWidth;
        GameBase.setTileMap(this);
    }

    public void scroll() {
        // At most one tile moves per update, so the strip catches up over several updates.
        if (player.x > rightBound) {
            // The bounds shift first, so the moved tile lands at the new rightBound plus one tile.
            // With width 40, rightBound goes from 120 to 160 and the leftmost tile moves to 200,
            // leaving the strip at 40 to 200.
            rightBound += tileWidth;
            leftBound += tileWidth;

            // Scroll right: the leftmost tile moves one tile past rightBound.
            int cell = findLowestCell();
            moveCellTo(cell, rightBound + tileWidth);
            setPosition(cell, rightBound + tileWidth, laneOffset);
            tileX[cell] = rightBound + tileWidth;
        } else if (player.x < leftBound) {
            // Example: leftBound goes from 80 to 40, and the rightmost tile moves to -40, just
            // left of the strip, leaving -40 to 120.
            rightBound -= tileWidth;
            leftBound -= tileWidth;

            // Scroll left: the rightmost tile moves two tiles before leftBound.
            int cell = findHighestCell();
            moveCellTo(cell, leftBound - 2 * tileWidth);
            setPosition(cell, leftBound - 2 * tileWidth, laneOffset);
            tileX[cell] = leftBound - 2 * tileWidth;
        }
    }

    public int findLowestCell() {
        int lowest = 0;

        // When x values tie, the lowest index wins.
        for (int i = 1; i < 5; i++)
            if (tileX[i] < tileX[lowest])
                lowest = i;

        return lowest;
    }

    public int findHighestCell() {
        // Ties also go to the lowest index.
        int highest = 0;

        for (int i = 1; i < 5; i++)
            if (tileX[i] > tileX[highest])
                highest = i;

        return highest;
    }

    /**
     * Moves every wave object that shows the same frame as the given tile to the new x position.
     */
    public void moveCellTo(int cell, int newX) {
        int frame = getFrame(cell);

        // Every tile is on frame 0, so this matches each wave object on frame 0 on every shift.
        for (int i = 0; i < WaveLevel.placed; i++)
            if (wave.getFrame(i) == frame)
                wave.setPosition(i, newX, laneOffset);
    }

    public void updateAnimations() {
        if (!isPaused()) {
            // The strip only scrolls during active play (phase 11).
            if (GameLevelScreen.currentPhase == 11) {
                scroll();
                // Scroll runs before the animations and camera, so the moved tile is in place for
                // this frame.
                super.updateAnimations();
                followPlayer();
            }
        }
    }
}

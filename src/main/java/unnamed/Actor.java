package unnamed;

import java.util.Random;

/**
 * Decoration of the round: five drawables one ground tile apart on the ground lane.
 */
public class Actor extends Entity {
    protected static final int[] frontIds = new int[]{20483, 21507, 22531};
    protected static final int[] backIds = new int[]{20481, 21505, 22529};
    protected int[] rect, bounds;

    /**
     * The lane picks the id pair and must be 0 to 2; the level is not used.
     */
    public void init(Random random, int level, int lane) {
        // Sets the generator shared by all entities, so the frame draws below and any later draws
        // by other entities come from this Random.
        Entity.rng = random;
        allocate(5);
        // Each drawable sits one ground tile further right: with a tile width of 40 they are at x
        // 0, 40, 80, 120 and 160.
        for (int a = 0; a < 5; a++) {
            // Half the time a random frame 0 to 3 is used, otherwise frame 4.
            if (rng.nextInt(2) == 0)
                addDrawable(frontIds[lane], backIds[lane], rng.nextInt(4), a * Entity.background.tileWidth, groundY);
            else
                addDrawable(frontIds[lane], backIds[lane], 4, a * Entity.background.tileWidth, groundY);
        }
        // Stores this as Entity.actor.
        Entity.register(this);
    }

    public void update() {
        // Animates and follows the camera only while not paused and the round is in state 11.
        if (!isPaused() && gameScreen.state == 11) {
            super.update();
            syncPosition();
        }
    }
}

/*
 * Fills a row of five drawables one tile apart at height laneOffset, with frames chosen at random,
 * and scrolls the row with the player camera while play is active.
 */
package unnamed;

import java.util.Random;

public class WaveLevel extends GameBase {
    protected static final int[] codesA = new int[]{20483, 21507, 22531};
    protected static final int[] codesB = new int[]{20481, 21505, 22529};
    public int count;
    public int kind;
    public static int placed = 0;

    /**
     * Each of the five slots gets frame 0..3 or frame 4 on a coin flip; variant picks the image
     * pair and must be 0 to 2, and tileMap must be set beforehand.
     */
    public void spawnAll(Random rng, int offset, int variant) {
        random = rng;
        placed = 0;
        count = 5;
        allocate(count);
        for (int i = 0; i < count; i++) {
            kind = rng.nextInt(2);
            if (kind == 0) {
                kind = rng.nextInt(4);
                addDrawable(codesA[variant], codesB[variant], kind, i
                        * tileMap.tileWidth, laneOffset);
                placed++;
            } else {
                addDrawable(codesA[variant], codesB[variant], 4, i
                        * tileMap.tileWidth, laneOffset);
                placed++;
            }
        }
        GameBase.setWave(this);
    }

    public void updateAnimations() {
        // Animates and scrolls only while not paused and the game phase is 11.
        if (!this.isPaused()
                && GameLevelScreen.currentPhase == 11) {
            super.updateAnimations();
            followPlayer();
        }
    }
}

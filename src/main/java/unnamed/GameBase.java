/*
 * Holds static references shared by all game objects (screen, player, enemy array, HUD strip,
 * current wave, random source), filled through the setters, and gives subclasses a camera that
 * follows the player horizontally.
 */
package unnamed;

import java.util.Random;

public abstract class GameBase extends ObjectLayer {
    public static GameLevelScreen gameState;
    public static LevelScene player;
    public static Enemy2[] enemies;
    public static HudSprite tileMap;
    public static WaveLevel wave;
    public static Random random;
    protected int x;
    protected static int laneOffset = 180;

    /**
     * Keeps the player 160 px from the left edge: player.x 500 gives offset 340, and x ≤ 160 pins
     * it to 0; on difficulty 0 the offset stops updating once x passes limits[0] − 160.
     */
    public void followPlayer() {
        int i = player.x - 160;
        if (i <= 0) {
            setCameraOffset(0, 0);
        } else if (GameLevelScreen.difficulty == 0) {
            if (!(player.x > GameLevelScreen.limits[0] - 160))
                setCameraOffset(i, 0);
        } else {
            setCameraOffset(i, 0);
        }
    }

    public static void setPlayer(LevelScene playr) {
        player = playr;
    }

    public static void setEnemy(int index, Enemy2 enemy) {
        enemies[index] = enemy;
    }

    public static void setTileMap(HudSprite strip) {
        tileMap = strip;
    }

    public static void setWave(WaveLevel wave) {
        GameBase.wave = wave;
    }

    /**
     * True once player.x reaches ±30500.
     */
    public static boolean isOutOfBounds() {
        return !(player.x < 30500 && player.x > -30500);
    }
}

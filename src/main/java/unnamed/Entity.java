package unnamed;

import java.util.Random;

/**
 * Base of the round's objects. The statics are the round's shared objects, set by register() and
 * cleared by GameScreen.release().
 */
public abstract class Entity extends ObjectLayer {
    public static GameScreen gameScreen;
    public static PlayerWeapons player;
    public static Enemy[] enemies;
    public static ScrollScene effects;
    public static Actor actor;
    public static Random rng;
    public static Scroller background;
    protected int x;
    protected static int groundY = 180;
    protected static int viewportLayer = 0;

    /**
     * The camera keeps the player at x 160; in mode 0 it stops scrolling once the player passes
     * limits[0] minus 160.
     */
    public void syncPosition() {
        // Example: player.x 400 gives offset 240, which keeps the player 160 from the left edge.
        // Up to x 160 the offset stays 0.
        int i = player.x - 160;
        if (i <= 0) {
            setCameraOffset(0, 0);
        } else if (GameScreen.mode == 0) {
            // Past that point the camera keeps the last offset it was given.
            if (!(player.x > GameScreen.limits[0] - 160))
                setCameraOffset(i, 0);
        } else {
            setCameraOffset(i, 0);
        }
    }

    public static void register(PlayerWeapons playr) {
        player = playr;
    }

    public static void register(int index, Enemy enemy) {
        // enemies must already hold an array large enough for index.
        enemies[index] = enemy;
    }

    public static void register(Scroller scroller) {
        background = scroller;
    }

    public static void register(Actor act) {
        actor = act;
    }

    public static void register(ScrollScene scene) {
        effects = scene;
    }

    public static boolean isOutOfBounds() {
        // True when the player's x is outside the open range -30500 to 30500.
        return !(player.x < 30500 && player.x > -30500);
    }

    /**
     * The per-frame hook of ObjectLayer; subclasses put their per-frame work in update().
     */
    public void updateAnimations() {
        update();
    }

    public void update() {
        // Calls ObjectLayer's own per-frame work. Calling updateAnimations here would loop
        // straight back into update.
        super.updateAnimations();
    }
}

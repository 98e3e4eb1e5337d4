package unnamed;

/**
 * A pickup an enemy drops where it dies, or that the screen places ahead of the player. The player
 * collects it by walking over it, which counts towards counter 4; it is hidden while its slot is
 * free.
 */
public class HazardSprite extends GameBase {
    public boolean active = false;

    public HazardSprite() {
        allocate(1);
        addMover(8201, 8194, 0, 0, laneOffset);
        setVisible(false);
    }

    public void activate(int variant, int xx) {
        x = xx;
        setMoverFrame(0, variant);
        setPosition(0, x, laneOffset);
        followPlayer();
        active = true;
        setVisible(true);
    }

    public void updateAnimations() {
        // Works only while active, unpaused and in phase 11, so a collected pickup cannot count
        // twice.
        if (!active || isPaused() || GameLevelScreen.currentPhase != 11) return;

        super.updateAnimations();
        followPlayer();
        // Collected once the player's x is within half the pickup's width of its own.
        if (player.x >= x - getBoundsWidth(0) / 2 && player.x <= x + getBoundsWidth(0) / 2) {
            // Example: width 20 at x 300 collects for player.x from 290 to 310 inclusive.
            gameState.counters[4] += 1;
            active = false;
            setVisible(false);
        }
    }
}

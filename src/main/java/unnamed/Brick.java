package unnamed;

/**
 * A pickup an enemy drops where it dies. The player collects it by walking over it, which counts
 * towards the goal of mode 4; it is hidden while its slot is free.
 */
public class Brick extends Entity {
    public boolean active = false;

    public Brick() {
        allocate(1);
        addMover(8201, 8194, 0, 0, groundY);
        setVisible(false);
    }

    public void spawn(int kind, int xx) {
        x = xx;
        // kind selects the frame of the single mover.
        setMoverFrame(0, kind);
        setPosition(0, x, groundY);
        syncPosition();
        active = true;
        setVisible(true);
    }

    public void update() {
        // A collected pickup is inactive and does no work, so it cannot count twice.
        if (!active || isPaused() || gameScreen.state != 11) return;

        super.update();
        syncPosition();
        // Collected once the player's x is within half the pickup's width of its own.
        if (player.x >= x - getBoundsWidth(0) / 2 && player.x <= x + getBoundsWidth(0) / 2) {
            // Example: width 16 at x 100 collects for player.x from 92 to 108 inclusive. An odd
            // width rounds the half down.
            gameScreen.counters[4] += 1;
            active = false;
            setVisible(false);
        }
    }
}

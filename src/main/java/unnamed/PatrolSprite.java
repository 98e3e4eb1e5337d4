package unnamed;

/*
 * Shot that starts at the player's position and moves along its path.
 * When a live enemy is within halfWidth at the end of the move, the enemy takes a hit.
 *
 * frame 0: idle, 1 or 2: moving (by the player's facing), 3: enemy in range.
 */
public class PatrolSprite extends WaveLevel {
    public static int halfWidth; // half collision width

    /**
     * The shot starts inactive and does nothing until start launches it.
     */
    public boolean active = false;
    public boolean movingRight = false;
    public boolean targetFound = false;

    public PatrolSprite() {
        allocate(1);
        addMover(8205, 8198, 1, 0, GameBase.laneOffset);
        // halfWidth is static, so each new shot overwrites the value shared by all shots.
        halfWidth = getBoundsWidth(0) / 2;
        setFrame(0, 0);
    }

    public void start() {
        targetFound = false;
        // The shot starts at the player's x, and its frame follows the player's facing: 1 for
        // right and 2 for left.
        x = GameBase.player.x;
        movingRight = LevelScene.facingRight;
        if (movingRight) {
            setPosition(0, x, GameBase.laneOffset);
            setFrame(0, 1);
        } else {
            setPosition(0, x, GameBase.laneOffset);
            setFrame(0, 2);
        }
        followPlayer();
        active = true;

    }

    public void scanTargets() {
        // The scan stops at the first live enemy in range. If none is found, targetFound ends up
        // holding the result for the last enemy checked.
        for (int i = 0; i < GameLevelScreen.enemyCount; i++) {
            targetFound = isEnemyNear(i);
            if (targetFound) {
                setFrame(0, 3);
                return;
            }
        }
    }

    public void hitEnemies() {
        for (int i = 0; i < GameLevelScreen.enemyCount; i++) {
            if (isEnemyNear(i)) {
                // Every live enemy within halfWidth of the shot takes 3 damage, not just the first
                // one found.
                x = getPosX(0);
                GameBase.enemies[i].takeHit(3);
            }
        }
        setFrame(0, 0);
    }

    public boolean isEnemyNear(int i) {
        return GameBase.enemies[i].health > 0
                && GameBase.enemies[i].x >= x - halfWidth
                && GameBase.enemies[i].x <= x + halfWidth;
    }

    public void updateAnimations() {
        // The shot only moves during active play (phase 11).
        if (isPaused() || !active || GameLevelScreen.currentPhase != 11) return;
        scanTargets();
        for (int i = 0; i < objectCount; i++) {
            if (drawables[i] == null || drawables[i].getState() != 2) continue;
            movers[i].advance(Game.midlet.stage.frameTime);
            x = getPosX(0);
            followPlayer();
            // The hit is resolved only when the move ends. If no enemy is in range, the shot stays
            // active until it leaves the camera view plus halfWidth.
            if (movers[i].getRemaining() == 0) {
                if (movingRight) {
                    setFrame(0, 1);
                } else {
                    setFrame(0, 2);
                }
                if (targetFound) {
                    hitEnemies();
                    active = false;
                    targetFound = false;
                } else if (x <= (getCameraX() - halfWidth) || x >= (getCameraX() + 320 + halfWidth)) {
                    // left the visible area
                    setFrame(0, 0);
                    active = false;
                    targetFound = false;
                }
            }
        }
    }
}

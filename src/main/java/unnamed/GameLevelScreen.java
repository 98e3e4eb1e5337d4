package unnamed;

import javax.microedition.lcdui.Graphics;
import java.util.Random;

public class GameLevelScreen extends Stage {
    public static Options display;

    //layers
    public static ObjectLayer bgLayer;          // gameplay background layer
    public static ObjectLayer hudLayer;         // shown on game over
    public static ObjectLayer pauseLayer;       // pause menu layer
    public static ObjectLayer titleLayer;       // title/status layer

    //text panels for on-screen info
    public static TextPanel gameTitle;          // title and level hint
    public static TextPanel statusText;         // hud values
    public static TextPanel pauseTitle;         // pause menu entries
    public static TextPanel helpText;           // shown on game over

    //core game objects
    public static Random levelRng;
    public static LevelScene levelScene;        // the player character scene object
    public static Enemy2[] enemies;
    public static HudSprite hudSprite;
    public static WaveLevel scenery;
    public static PatrolSprite[] shots;
    public static HazardSprite[] hazards;
    public static ScrollScene levelExtras;
    public static int lane;             // passed to the hud sprite and the wave level
    public static int tier;             // selects enemy count and limit values
    public static int difficulty;       // selects which counter the hud shows
    public static int enemyCount;       // how many enemies to spawn on this level
    public static int currentPhase;     // 11=playing, 12=paused, 13=game over
    public static int enemyLimit = 1;
    protected static int rowHeight = 20;
    public static int[] limits;      // level-specific target values
    public static int[] counters;    // live counters shown on the hud
    public boolean blocked;
    public int barStart;                // index of the first health bar pip in bgLayer
    public int menuIndex;
    public int activityType;
    public int gameState;
    public boolean isActive;
    public boolean wavePending;
    public boolean leftSide;
    public int spawnTimer;
    public int phaseTimer;

    /**
     * Activity types 20..23 map to modes 4..7 and 24..27 to modes 0..3, so modes 0..3 and 4..7
     * share the same level kinds. Any other value falls back to mode 0 and keeps whatever
     * enemyLimit already holds.
     */
    public GameLevelScreen(int activityType) {
        levelRng = new Random();
        display = Game.options;

        this.activityType = activityType;
        isActive    = false;
        wavePending = false;
        spawnTimer  = 1000;
        leftSide    = true;

        // map activity type to internal game mode
        switch (activityType) {
            case 20: gameState = 4; enemyLimit = 1; break;
            case 21: gameState = 5; enemyLimit = 1; break;
            case 22: gameState = 6; enemyLimit = 0; break;
            case 23: gameState = 7; enemyLimit = 0; break;
            case 24: gameState = 0; enemyLimit = 1; break;
            case 25: gameState = 1; enemyLimit = 1; break;
            case 26: gameState = 2; enemyLimit = 0; break;
            case 27: gameState = 3; enemyLimit = 0; break;
            default: gameState = 0; break;
        }

        // modes 0 and 4 show counter 4, all others counter 1
        if (gameState != 0 && gameState != 4) {
            difficulty = 1;
        } else {
            difficulty = 4;
        }

        // The tier is always 0 here, so the enemy count switch below always takes its default
        // branch and initLimits always uses the default limits.
        tier = 0;
        blocked = false;
        lane = 1;

        // calculate enemy count based on tier and options
        switch (tier) {
            case 1:
                enemyCount = (Options.difficulty / 2) + 2;
                break;
            case 2:
            case 3:
                enemyCount = (Options.difficulty / 2) + 3;
                break;
            case 4:
                enemyCount = (Options.difficulty / 2) + 4;
                break;
            default:
                enemyCount = (Options.difficulty / 2) + 1;
                // This guard only fires when Options.difficulty / 2 is -1, that is for a difficulty
                // of -2 or -3, so the level never asks for zero enemies.
                if (enemyCount == 0) enemyCount = 1;
                break;
        }

        // cap enemy count at the level limit
        if (enemyCount >= enemyLimit) {
            enemyCount = enemyLimit;
        }

        currentPhase = 11;
    }

    /**
     * This must run after hudSprite is created, because limits[0] reads hudSprite.tileWidth.
     * runPhase1 keeps that order because its steps count down from 8, so the hud sprite comes first.
     */
    public void initLimits() {
        // allocate limits/counters arrays if needed
        if (limits == null) limits = new int[5];
        if (counters == null) counters = new int[5];

        // zero out counters
        for (int i = 0; i < 5; i++) {
            counters[i] = 0;
        }

        // set level-specific target limits
        switch (tier) {
            case 1:
                limits[0] = 25 * hudSprite.tileWidth;
                limits[1] = 15;
                limits[2] = 300;
                limits[3] = 120000;
                limits[4] = 15;
                break;
            case 2:
                limits[0] = 30 * hudSprite.tileWidth;
                limits[1] = 20;
                limits[2] = 500;
                limits[3] = 180000;
                limits[4] = 20;
                break;
            case 3:
                limits[0] = 35 * hudSprite.tileWidth;
                limits[1] = 25;
                limits[2] = 800;
                limits[3] = 240000;
                limits[4] = 25;
                break;
            case 4:
                limits[0] = 50 * hudSprite.tileWidth;
                limits[1] = 30;
                limits[2] = 1000;
                limits[3] = 300000;
                limits[4] = 30;
                break;
            default:
                limits[0] = 20 * hudSprite.tileWidth;
                limits[1] = 10;
                limits[2] = 100;
                limits[3] = 60000;
                limits[4] = 10;
                break;
        }

        // copy initial values into counters
        counters[0] = limits[0];
        counters[3] = limits[3];
    }

    /**
     * One step runs per call. Step 0 jumps to 5 and each later step counts down, so layers are
     * built in the order 5, 4, 3, 2, 1, with step 3 doing nothing.
     */
    public void runPhase0() {
        switch (stepA) {
            case 0:
                stepA = 5;
                break;
            case 1:
                // title/status layer
                titleLayer = new ObjectLayer();
                titleLayer.allocate(2);
                titleLayer.setDepth(42);
                add(titleLayer);
                // The title layer holds two drawables, the panel and one marker. The marker is
                // pinned to the left corner for modes below 4 and to the right corner for the
                // rest.
                titleLayer.addDrawable(14337, 14336, 4, 160, 180);
                if (gameState < 4) {
                    titleLayer.addDrawable(15361, 15360, 1, 0, 240);
                } else {
                    titleLayer.addDrawable(15361, 15360, 3, 320, 240);
                }
                stepA--;
                break;
            case 2:
                // gameplay background
                bgLayer = new ObjectLayer();
                bgLayer.allocate(32);
                bgLayer.setDepth(41);
                add(bgLayer);
                bgLayer.addDrawable(10241, 10240, 7, 0, 0);
                bgLayer.addDrawable(10241, 10240, 15, 320, 240);

                // Drawable 2 is the hud frame whose variant is chosen by difficulty. Drawables 2
                // and 3 here give the bounds later used by the health text and the counter text.
                bgLayer.addDrawable(8202, 8195, 4, 0, 0);
                switch (difficulty) {
                    case 1:
                        bgLayer.addDrawable(8203, 8196, 6, 160, 0);
                        break;
                    case 2:
                        bgLayer.addDrawable(8203, 8196, 7, 160, 0);
                        break;
                    case 3:
                        bgLayer.addDrawable(8203, 8196, 8, 160, 0);
                        break;
                    case 4:
                        bgLayer.addDrawable(8203, 8196, 9, 160, 0);
                        break;
                    default:
                        bgLayer.addDrawable(8203, 8196, 5, 160, 0);
                        break;
                }

                // bottom row
                bgLayer.addDrawable(13313, 13312, 2, 0, 240 - rowHeight);
                bgLayer.addDrawable(13313, 13312, 3, 0, 240 - rowHeight);
                bgLayer.addDrawable(13313, 13312, 5, 0, 240 - rowHeight);
                bgLayer.addDrawable(13313, 13312, 1, 0, 240 - rowHeight);
                bgLayer.addDrawable(13313, 13312, 4, 0, 240 - rowHeight);
                // Drawable 9 is the marker that cycleWeapons, turnPlayerRight and setWarning move or
                // flip. Mode 1 adds no marker, so there index 9 falls on the first health pip; mode
                // 5 adds one, since modes 6 and 7 follow it.
                switch (gameState) {
                    case 0:
                    case 4:
                    case 5:
                        scratch = bgLayer.getBoundsArray(6, 0);
                        bgLayer.addDrawable(13313, 13312, 6, scratch[0], scratch[1]);
                        break;
                    case 2:
                    case 6:
                        scratch = bgLayer.getBoundsArray(5, 0);
                        bgLayer.addDrawable(13313, 13312, 6, scratch[0], scratch[1]);
                        break;
                    case 3:
                    case 7:
                        scratch = bgLayer.getBoundsArray(0, 0);
                        bgLayer.addDrawable(13313, 13312, 6, scratch[0], scratch[1]);
                        break;
                    default:
                        break;
                }
                // barStart is taken before the pips are added, so pip j sits at index barStart +
                // j. Any drawable added before this point shifts every pip index.
                barStart = bgLayer.getObjectCount();

                // health bar segments — 20 drawables, one per bar pip
                scratch = bgLayer.getBoundsArray(2, 1);
                // Example: with a bar 200 wide the pips sit 10 apart. Integer math places pip ii
                // at x + ii*200/20.
                for (int ii = 0; ii < 20; ii++) {
                    bgLayer.addDrawable(8202, 8195, 7, scratch[0] + (ii * scratch[2] / 20), scratch[1]);
                }
                bgLayer.addDrawable(8202, 8195, 5, 0, 0);
                stepA--;
                break;
            case 3:
                stepA--;
                break;
            case 4:
                // pause menu
                pauseLayer = new ObjectLayer();
                pauseLayer.allocate(5);
                pauseLayer.setDepth(47);
                pauseLayer.setVisible(false);
                pauseLayer.setEnabled(false);
                pauseLayer.addDrawable(18433, 18432, 8, 160, 120);
                scratch = pauseLayer.getBoundsArray(0, 0);
                pauseLayer.addDrawable(18433, 18432, 20, scratch[0] + (scratch[2] / 2), scratch[1]);
                scratch = pauseLayer.getBoundsArray(0, 1);
                pauseLayer.addDrawable(18433, 18432, 20, scratch[0] + (scratch[2] / 2), scratch[1]);
                scratch = pauseLayer.getBoundsArray(0, 2);
                pauseLayer.addDrawable(18433, 18432, 20, scratch[0] + (scratch[2] / 2), scratch[1]);
                add(pauseLayer);

                stepA--;
                break;
            case 5:
                // Step 5 runs first, so tileMap is the first layer appended and is drawn beneath
                // the others.
                tileMap = new ObjectLayer();
                tileMap.allocate(5);
                tileMap.setBackgroundColor(0);
                tileMap.setBackgroundEnabled(true);
                tileMap.addMover(9220, 9216, 0, -320, 0);
                add(tileMap);
                stepA--;
                break;
            default:
                stepA--;
                break;
        }
    }

    public void paint(Graphics g) {
    }

    /** runPhase1: creates the level objects, one step per call */
    @Override
    public void runPhase1() {
        // Step 0 jumps to 8, so the hud sprite (8) and the wave level (7) exist before step 6
        // appends them. Step 1 then calls initLimits, which reads hudSprite.tileWidth.
        switch (stepB) {
            case 0:
                stepB = 8;
                break;
            case 1:
                // allocate limits and reset counters for this level
                initLimits();
                stepB--;
                break;
            case 2:
                stepB--;
                break;
            case 3:
                // spawn 1 hazard sprite slot
                hazards = new HazardSprite[1];
                for (int i = 0; i < 1; i++) {
                    hazards[i] = new HazardSprite();
                    hazards[i].setDepth(30);
                    add(hazards[i]);
                }
                stepB--;
                break;
            case 4:
                stepB--;
                break;
            case 5:
                // Sharing this array through GameBase lets other classes index enemies by the same
                // slot number. Its length is enemyCount, which is 0 or 1.
                enemies = new Enemy2[GameLevelScreen.enemyCount];
                GameBase.enemies = enemies;
                for (int i = 0; i < GameLevelScreen.enemyCount; i++) {
                    if (enemies[i] == null) {
                        enemies[i] = new Enemy2(enemyCount, levelRng, i);
                        enemies[i].setDepth(28);
                        add(enemies[i]);
                    }
                }
                stepB--;
                break;
            case 6:
                levelScene = new LevelScene(this);
                levelScene.setDepth(27);
                add(levelScene);
                add(hudSprite);
                add(scenery);
                stepB--;
                break;
            case 7:
                scenery = new WaveLevel();
                scenery.spawnAll(levelRng, tier, lane);
                scenery.setDepth(21);
                stepB--;
                break;
            case 8:
                hudSprite  = new HudSprite(levelRng, lane);
                hudSprite.setDepth(20);
                stepB--;
                break;
            default:
                stepB--;
                break;
        }
    }

    /** runPhase2: creates the text panels, one step per call */
    @Override
    public void runPhase2() {
        // Step 0 jumps to 4 and counts down. Step 1 reads titleLayer and step 2 reads bgLayer, so
        // runPhase0 must have built those layers already.
        switch (stepC) {
            case 0:
                Game.audio.play(1);
                stepC = 4;
                break;
            case 1:
                // text panel showing level title and hint
                gameTitle = new TextPanel();
                gameTitle.allocate(2);
                scratch = titleLayer.getBoundsArray(0, 1);
                gameTitle.addText("- " + strings.get(38) + " -", scratch[0], scratch[1], scratch[2], scratch[3]);
                scratch = titleLayer.getBoundsArray(0, 2);
                switch (gameState) {
                    case 0:
                    case 4:
                        gameTitle.addText(strings.get(57), scratch[0], scratch[1], scratch[2], scratch[3]);
                        break;
                    case 1:
                    case 5:
                        gameTitle.addText(strings.get(58), scratch[0], scratch[1], scratch[2], scratch[3]);
                        break;
                    case 2:
                    case 6:
                        gameTitle.addText(strings.get(59), scratch[0], scratch[1], scratch[2], scratch[3]);
                        break;
                    case 3:
                    case 7:
                        gameTitle.addText(strings.get(60), scratch[0], scratch[1], scratch[2], scratch[3]);
                        break;
                    default:
                        break;
                }
                gameTitle.setDepth(44);
                gameTitle.setVisible(true);
                add(gameTitle);
                // level-specific one-time spawns
                if (gameState == 2 || gameState == 6) {
                    spawnHazard();
                    selectNextWeapon();
                }
                stepC--;
                break;
            case 2:
                // text panel overlaid on hud showing current values
                statusText = new TextPanel();
                statusText.allocate(3);
                scratch = bgLayer.getBoundsArray(2, 1);
                statusText.addText(LevelScene.health + "/" + LevelScene.maxHealth, scratch[0], scratch[1], scratch[2], scratch[3]);
                scratch = bgLayer.getBoundsArray(3, 1);

                // This switch must stay in step with the one in updateGame, which rewrites text
                // entry 1 every frame.
                switch (difficulty) {
                    case 1:
                        statusText.addText(counters[1] + "/" + limits[1], scratch[0], scratch[1], scratch[2], scratch[3]);
                        break;
                    case 2:
                        statusText.addText(counters[2] + "/" + limits[2], scratch[0], scratch[1], scratch[2], scratch[3]);
                        break;
                    case 3:
                        // timer game — format as MM:SS
                        if (counters[3] / 1000 % 60 < 10) {
                            statusText.addText((counters[3] / 60000) + ":0" + (counters[3] / 1000 % 60), scratch[0], scratch[1], scratch[2], scratch[3]);
                        } else {
                            statusText.addText((counters[3] / 60000) + ":" + (counters[3] / 1000 % 60), scratch[0], scratch[1], scratch[2], scratch[3]);
                        }
                        break;
                    case 4:
                        statusText.addText(counters[4] + "/" + limits[4], scratch[0], scratch[1], scratch[2], scratch[3]);
                        break;
                    default:
                        statusText.addText(counters[0] + "", scratch[0], scratch[1], scratch[2], scratch[3]);
                        break;
                }
                // empty text at hud slot 0
                scratch = bgLayer.getBoundsArray(0, 1);
                statusText.addText("", scratch[0], scratch[1], 0, scratch[3]);
                statusText.setDepth(43);
                statusText.setVisible(true);
                add(statusText);
                stepC--;
                break;
            case 3:
                stepC--;
                break;
            case 4:
                // text panel for pause menu with 3 options
                pauseTitle = new TextPanel();
                pauseTitle.allocate(3);
                scratch = pauseLayer.getBoundsArray(0, 0);
                pauseTitle.addText(strings.get(11), scratch[0], scratch[1], scratch[2], scratch[3]);
                scratch = pauseLayer.getBoundsArray(0, 1);
                pauseTitle.addText(strings.get(36), scratch[0], scratch[1], scratch[2], scratch[3]);
                scratch = pauseLayer.getBoundsArray(0, 2);
                pauseTitle.addText(strings.get(28), scratch[0], scratch[1], scratch[2], scratch[3]);
                pauseTitle.setDepth(48);
                pauseTitle.setVisible(false);

                add(pauseTitle);
                stepC--;
                break;
            default:
                stepC--;
                break;
        }
    }

    /** showAmmo: refresh the ammo text for the selected slot */
    public void showAmmo() {
        // show remaining ammo for the current slot, clear if slot 0
        statusText.setTextAt(2, LevelScene.ammoCounts[LevelScene.selectedSlot] + "");
        if (LevelScene.selectedSlot == 0) {
            statusText.setTextAt(2, "");
        }
    }

    /** markWeapon: show the frame for the current slot */
    public void markWeapon() {
        // The marker frame is 7 plus the selected slot, so the slot values must stay within the
        // frames the sprite has.
        bgLayer.setFrame(0, 7 + LevelScene.selectedSlot);
    }

    /** onInput: does nothing on this screen */
    public void onInput(boolean left, boolean right, boolean fire) {
    }

    /** resetHudLayer: restore hud slot 1 to frame 15 */
    public void resetHudLayer() {
        if (bgLayer.getFrame(1) != 15) {
            bgLayer.setFrame(1, 15);
        }
    }

    /** resetLayers: restore both hud slots to frame 15 */
    public void resetLayers() {
        bgLayer.setFrame(0, 15);
        bgLayer.setFrame(1, 15);
    }

    /**
     * updateGame: called every frame during active gameplay.
     * updates enemies, counters, hud text and the health bar.
     */
    public void updateGame() {
        // The marker flag clears only while hud slot 1 is not already on frame 15.
        resetHudLayer();
        for (int i = 0; i < enemyCount; i++) {
            if (gameState < 6) {
                enemies[i].updateRespawn();
            }
        }

        // counters[0] is the distance left, which is the limit minus the player's x. It is clamped
        // at 0 only in the default display branch.
        counters[0] = limits[0] - levelScene.x;
        // The timer keeps counting down in every mode, but it is clamped at 0 only when it is the
        // counter being displayed.
        counters[3] = counters[3] - Game.midlet.stage.frameTime;
        switch (difficulty) {
            case 1:
                statusText.setTextAt(1, GameLevelScreen.counters[1] + "/" + limits[1]);
                break;
            case 2:
                statusText.setTextAt(1, GameLevelScreen.counters[2] + "/" + limits[2]);
                break;
            case 3:
                // pin timer at 0 to avoid negative values being displayed
                if (counters[3] < 0) counters[3] = 0;
                if (counters[3] / 1000 % 60 < 10) {
                    statusText.setTextAt(1, (counters[3] / 60000) + ":0" + (counters[3] / 1000 % 60));
                } else {
                    statusText.setTextAt(1, (counters[3] / 60000) + ":" + (counters[3] / 1000 % 60));
                }
                break;
            case 4:
                statusText.setTextAt(1, GameLevelScreen.counters[4] + "/" + limits[4]);
                break;
            default:
                if (counters[0] < 0) counters[0] = 0;
                statusText.setTextAt(1, counters[0] + "");
                break;
        }

        // update text and health pip overlays to reflect current player hp
        statusText.setTextAt(0, LevelScene.health + "/" + LevelScene.maxHealth);

        // each of the 20 pips shows full or empty depending on hp ratio
        int healthSegs = LevelScene.health / (LevelScene.maxHealth / 20);
        // Pips from healthSegs on are set to empty, but none are set back to full here, so lost
        // pips stay empty until refillHealthBar refills them.
        for (int j = 0; j < 20; j++) {
            if (j >= healthSegs) bgLayer.setFrame(j + barStart, 6);
        }
        // Pip 0 is left full while any segment remains, so it is emptied only when no segment is
        // left.
        if (healthSegs == 0) {
            bgLayer.setFrame(barStart, 6);
        }
    }

    /**
     * updateHealthBar: recalculates health pip count and clears pips for missing hp.
     */
    public void updateHealthBar() {
        // calculate how many pips to show as "empty"
        int healthSegs = LevelScene.health / (LevelScene.maxHealth / 20);
        for (int i = 0; i < 20; i++) {
            if (i >= healthSegs) bgLayer.setFrame(i + barStart, 6);
        }
        if (healthSegs == 0) {
            bgLayer.setFrame(barStart, 6);
        }
        statusText.setTextAt(0, LevelScene.health + "/" + LevelScene.maxHealth);
    }

    /**
     * refillHealthBar: refills all 20 health pips and resets the health text.
     */
    public void refillHealthBar() {
        for (int i = 0; i < 20; i++) {
            bgLayer.setFrame(i + barStart, 7);
        }
        statusText.setTextAt(0, LevelScene.health + "/" + LevelScene.maxHealth);
    }


    /** showGameOver: transition to the game-over state */
    public void showGameOver() {
        // This guard makes the transition happen only once, even though update calls it every
        // frame while in phase 13.
        if (currentPhase != 13) {
            currentPhase = 13;
            resetLayers();
            // swap in the game-over overlay layers
            hudLayer.setVisible(true);
            hudLayer.setEnabled(true);
            helpText.setVisible(true);
            helpText.setEnabled(true);
        }
    }

    /** setMenuIndex: wrap and apply the selected pause menu option */
    public void setMenuIndex(int index) {
        // The index wraps around the three pause entries, so moving up from 0 goes to 2 and moving
        // down from 2 goes to 0.
        if (index < 0) {
            menuIndex = 2;
        } else if (index > 2) {
            menuIndex = 0;
        } else {
            menuIndex = index;
        }
    }

    /** activateMenu: execute the action for the currently selected pause option */
    public void activateMenu() {
        switch (menuIndex) {
            case 0:
                // resume — hide menu, show gameplay again
                currentPhase = 11;
                // Here false resumes gameplay and onReady passes true to pause, so the flag means
                // paused.
                setActive(false);
                pauseLayer.setVisible(false);
                pauseLayer.setEnabled(false);
                pauseTitle.setVisible(false);
                pauseTitle.setEnabled(false);
                titleLayer.setVisible(true);
                gameTitle.setVisible(true);
                Game.audio.resume();
                break;
            case 1:
                setActive(false);
                // release nulls the static references before navigating away, so nothing may touch
                // this screen's objects afterwards.
                release();
                GameMidlet.instance.setState((short) 14);
                break;
            case 2:
                setActive(false);
                release();
                GameMidlet.instance.setState((short) 1);
                break;
            default:
                break;
        }
    }

    /** updateMenuHighlight: swap icon frames so the selected menu entry appears active */
    public void updateMenuHighlight() {
        // Frame 9 marks the selected entry and 20 the others. The entries are pauseLayer drawables
        // 1 to 3, since drawable 0 is the panel.
        switch (menuIndex) {
            case 0:
                pauseLayer.setFrame(1, 9);
                pauseLayer.setFrame(2, 20);
                pauseLayer.setFrame(3, 20);
                break;
            case 1:
                pauseLayer.setFrame(1, 20);
                pauseLayer.setFrame(2, 9);
                pauseLayer.setFrame(3, 20);
                break;
            case 2:
                pauseLayer.setFrame(1, 20);
                pauseLayer.setFrame(2, 20);
                pauseLayer.setFrame(3, 9);
                break;
            default:
                break;
        }
    }

    /** setActive: pass the flag to player, hud and enemies together */
    public void setActive(boolean paused) {
        // levelScene, hudSprite and the enemies must all exist before this is called, so it must
        // not run after release.
        levelScene.setPaused(paused);
        hudSprite.setPaused(paused);
        for (int i = 0; i < enemyCount; i++) {
            enemies[i].setPaused(paused);
        }
    }

    /**
     * onReady: opens the pause menu.
     */
    public void onReady() {
        // Pausing is ignored when the screen is already paused or the game is over.
        if (currentPhase != 12 && currentPhase != 13) {
            currentPhase = 12;
            Game.audio.pause();
            menuIndex = 0;
            updateMenuHighlight();
            setActive(true);
            titleLayer.setVisible(false);
            gameTitle.setVisible(false);
            pauseLayer.setVisible(true);
            pauseLayer.setEnabled(true);
            pauseTitle.setVisible(true);
            pauseTitle.setEnabled(true);
        }
    }

    /** updateMenu: handle up/down/action input within the pause menu */
    public void updateMenu() {
        boolean upPressed = false;
        boolean downPressed = false;
        boolean selectPressed = false;
        // Only one key is handled per frame, tested in the order up, down, select, back. The back
        // key (13) always resumes play through entry 0.
        if (Input.isPressed(14)) {
            upPressed = true;
        } else if (Input.isPressed(17)) {
            downPressed = true;
        } else if (Input.isPressed(18)) {
            selectPressed = true;
        } else if (Input.isPressed(13)) {
            menuIndex = 0;
            activateMenu();
        }
        if (upPressed) {
            setMenuIndex(menuIndex - 1);
            updateMenuHighlight();
        } else if (downPressed) {
            setMenuIndex(menuIndex + 1);
            updateMenuHighlight();
        } else if (selectPressed) {
            activateMenu();
        }
    }

    /**
     * updateBehaviour: gameplay logic switch — dispatches per-frame level logic
     * based on the current internal game mode.
     */
    public void updateBehaviour() {
        switch (gameState) {
            case 0:
            case 4:
                // blocked is never set to true in this class, so this branch always runs unless
                // other code sets it.
                if (!blocked) {
                    setWarning(false);
                    onInput(false, false, false);
                    checkEnemyCollision();
                }
                break;
            case 2:
            case 6:
                if (!blocked) {
                    turnPlayerRight();
                } else {
                    // clear warning state while blocked
                    setWarning(false);
                    onInput(false, false, false);
                }
                break;
            case 3:
            case 7:
                cycleWeapons();
                break;
            default:
                break;
        }
    }

    /**
     * cycleWeapons: alternates between two slots on a timer.
     * spawnTimer decides when the next step happens; marker 9 shows the current state.
     */
    public void cycleWeapons() {
        // Both timers run in both states. phaseTimer is set to 1000 on each switch, but this
        // method never reads it.
        if (isActive) {
            phaseTimer = phaseTimer - Game.midlet.stage.frameTime;
            spawnTimer = spawnTimer - Game.midlet.stage.frameTime;
            if (spawnTimer <= 0) {
                // A shot is fired only while the player's frame is below 5, the first attack frame.
                // Otherwise the screen stays in the active state and tries again every later frame.
                if (levelScene.getFrame(0) < 5) {
                    levelScene.fire();
                    showAmmo();
                    onInput(false, false, true);
                    // wait for the next trigger
                    isActive = false;
                    spawnTimer = 2000;
                    phaseTimer = 1000;
                    setWarning(true);
                    scratch = bgLayer.getBoundsArray(6, 0);
                    bgLayer.setPosition(9, scratch[0], scratch[1]);
                }
            }
        } else {
            phaseTimer = phaseTimer - Game.midlet.stage.frameTime;
            spawnTimer = spawnTimer - Game.midlet.stage.frameTime;

            if (spawnTimer <= 0) {
                // wavePending alternates the marker between positions 8 and 7 and alternates
                // between toggleWeapon and toggleWeaponBack, with 2000 ms between triggers.
                if (!wavePending) {
                    scratch = bgLayer.getBoundsArray(8, 0);
                    bgLayer.setPosition(9, scratch[0], scratch[1]);
                    setWarning(true);
                    toggleWeapon();
                    wavePending = true;
                    isActive = true;
                    spawnTimer = 2000;
                    phaseTimer = 1000;
                    leftSide = true;
                } else {
                    scratch = bgLayer.getBoundsArray(7, 0);
                    bgLayer.setPosition(9, scratch[0], scratch[1]);
                    setWarning(true);
                    toggleWeaponBack();
                    wavePending = false;
                    isActive = true;
                    spawnTimer = 2000;
                    phaseTimer = 1000;
                    leftSide = false;
                }
            } else {
                scratch = bgLayer.getBoundsArray(6, 0);
                bgLayer.setPosition(9, scratch[0], scratch[1]);
            }
        }
    }

    /** toggleWeaponBack: switch the player's slot and update ui */
    public void toggleWeaponBack() {
        levelScene.toggleSlot();
        markWeapon();
        showAmmo();
    }

    /** toggleWeapon: switch the player's slot and update ui */
    public void toggleWeapon() {
        levelScene.toggleSlot();
        markWeapon();
        showAmmo();
    }

    /** spawnHazard: activate one free hazard slot, placed just off the right edge */
    public void spawnHazard() {
        // Only the first free hazard is used, and the array holds one, so a hazard that is already
        // spawned is never placed again.
        for (int i = 0; i < 1; i++) {
            if (!hazards[i].active) {
                hazards[i].activate(0, levelScene.x + 320);
                break;
            }
        }
    }

    /** selectNextWeapon: move the player to the next slot in hazard modes */
    public void selectNextWeapon() {
        if (gameState == 2 || gameState == 6) {
            levelScene.nextSlot();
            markWeapon();
            showAmmo();
        }
    }

    /**
     * checkEnemyCollision: scan all enemies to find if any is in shooting range.
     * fires at each live enemy in range while ammo allows.
     */
    public void checkEnemyCollision() {
        for (int i = 0; i < enemyCount; i++) {
            // check if enemy is within the player's attack sweep
            if (enemies[i].x >= levelScene.x && enemies[i].x <= levelScene.x + LevelScene.halfSegment) {
                // Every enemy in range can use a shot in the same frame, as long as the player's
                // frame stays below 5, the first attack frame.
                if (levelScene.getFrame(0) < 5 && enemies[i].health > 0) {
                    levelScene.fire();
                    showAmmo();
                    onInput(false, false, true);
                    setWarning(true);
                }
            }
        }
    }

    /**
     * turnPlayerRight: turns the player and shows the warning indicator.
     */
    public void turnPlayerRight() {
        levelScene.turnRight();
        scratch = bgLayer.getBoundsArray(5, 0);
        bgLayer.setPosition(9, scratch[0], scratch[1]);
        onInput(false, true, false);
        setWarning(true);
    }

    /**
     * setWarning: toggle the warning icon frame.
     * frame 7 when set, 6 otherwise.
     */
    public void setWarning(boolean warning) {
        if (warning) {
            bgLayer.setFrame(9, 7);
        } else {
            bgLayer.setFrame(9, 6);
        }
    }

    /** handleInput: poll key presses and handle level selection / advance. */
    public void handleInput() {
        boolean confirm = false;
        // Modes below 4 confirm with key 12 and leave. Modes 4 to 7 confirm with key 13 and move
        // through modes 5, 6 and 7 before leaving after mode 7.
        if (gameState < 4) {
            if (Input.isPressed(12)) {
                confirm = true;
            }
        } else {
            if (Input.isPressed(13)) {
                confirm = true;
            }
        }
        if (confirm) {
            if (gameState < 4) {
                release();
                GameMidlet.instance.setState((short) 3);
            } else if (gameState == 4) {
                gameState = 5;
                advanceLevel();
                updateHint();
            } else if (gameState == 5) {
                gameState = 6;
                advanceLevel();
                updateHint();
            } else if (gameState == 6) {
                gameState = 7;
                advanceLevel();
                updateHint();
            } else if (gameState == 7) {
                release();
                GameMidlet.instance.setState((short) 9);
            }
        }
    }

    /** updateHint: update the hint text to match the current level type */
    public void updateHint() {
        switch (gameState) {
            case 0:
            case 4:
                gameTitle.setTextAt(1, strings.get(57));
                break;
            case 1:
            case 5:
                gameTitle.setTextAt(1, strings.get(58));
                break;
            case 2:
            case 6:
                gameTitle.setTextAt(1, strings.get(59));
                break;
            case 3:
            case 7:
                gameTitle.setTextAt(1, strings.get(60));
                break;
            default:
                break;
        }
    }

    /** advanceLevel: reset player health and prepare the new mode */
    public void advanceLevel() {
        // advanceLevel reads the mode that handleInput has just set, so it prepares the new level
        // and not the old one.
        switch (gameState) {
            case 0:
            case 4:
                LevelScene.health = LevelScene.maxHealth;
                refillHealthBar();
                break;
            case 1:
            case 5:
                LevelScene.health = LevelScene.maxHealth;
                refillHealthBar();
                setWarning(false);
                break;
            // hazard levels: reset health, spawn initial hazard, hide enemies
            case 2:
            case 6:
                LevelScene.health = LevelScene.maxHealth;
                refillHealthBar();
                spawnHazard();
                for (int i = 0; i < enemyCount; i++) {
                    enemies[i].setVisible(false);
                }
                break;
            case 3:
            case 7:
                LevelScene.health = LevelScene.maxHealth;
                refillHealthBar();
                settlePlayer();
                for (int i = 0; i < enemyCount; i++) {
                    enemies[i].setVisible(false);
                }
                break;
            default:
                break;
        }
    }

    /** settlePlayer: settle the player in its idle frame */
    public void settlePlayer() {
        levelScene.settleIdle();
    }

    /** update: main gameplay loop — dispatches to the correct update per phase */
    @Override
    public void update() {
        // Game logic is skipped while the screen is still loading. Phases other than 11, 12
        // and 13 do nothing.
        super.update();
        if (!running) {
            switch (currentPhase) {
                case 11:
                    // active gameplay frame
                    updateGame();
                    updateBehaviour();
                    handleInput();
                    break;
                case 12:
                    // pause menu navigation
                    updateMenu();
                    break;
                case 13:
                    // game over state
                    showGameOver();
                    handleInput();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * release: free all level-specific objects including limits and counters.
     * also clears the shared references in GameBase.
     */
    public void release() {
        // The statics are nulled here so they can be rebuilt by the next screen's setup. After
        // this, any method that reads these fields will throw.
        GameBase.gameState = null;
        GameBase.player = null;
        GameBase.enemies = null;
        GameBase.tileMap = null;
        GameBase.wave = null;
        GameBase.random = null;
        bgLayer = null;
        hudLayer = null;
        pauseLayer = null;
        titleLayer = null;
        statusText = null;
        helpText = null;
        pauseTitle = null;
        gameTitle = null;
        levelScene = null;
        enemies = null;
        hudSprite = null;
        scenery = null;
        shots = null;
        hazards = null;
        levelExtras = null;
        limits = null;
        counters = null;
        super.release();
    }
}

/*
 * A screen chosen by screenId that builds a background layer and then a five-line text panel in
 * stepped phases, and afterwards waits for one key to leave. runPhase0 must have created tileMap
 * before runPhase2 reaches its build step, because every text position is read from tileMap's
 * first drawable. Screens 18 and 19 differ only in one extra drawable, in which key exits and in
 * which state follows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LevelScreen extends Stage {
    /**
     * Only 18 and 19 change behaviour; any other value adds no extra drawable and never leaves
     * through handleInput.
     */
    private int screenId;


    public LevelScreen(int screenId) {
        super();
        this.screenId = screenId;
    }

    /**
     * Step counter: a call at 0 moves it to 1, and the call at 1 builds the whole layer and counts
     * back down.
     */
    public void runPhase0() {
        switch (stepA) {
            case 0:
                stepA = 1;
                break;
            case 1:
                tileMap = new ObjectLayer();
                tileMap.setDepth(20);
                tileMap.allocate(8);
                tileMap.addDrawable(14337, 14336, 3, 160, 120);
                // Each getBoundsArray(0, k) result places the next drawable at its [0], [1],
                // measured on the layer's first drawable, so that drawable must be added first.
                scratch = tileMap.getBoundsArray(0, 1);
                tileMap.addDrawable(11265, 11264, 0, scratch[0], scratch[1]);
                scratch = tileMap.getBoundsArray(0, 2);
                tileMap.addDrawable(11265, 11264, 1, scratch[0], scratch[1]);
                scratch = tileMap.getBoundsArray(0, 3);
                tileMap.addDrawable(11265, 11264, 2, scratch[0], scratch[1]);
                scratch = tileMap.getBoundsArray(0, 4);
                tileMap.addDrawable(11265, 11264, 3, scratch[0], scratch[1]);
                scratch = tileMap.getBoundsArray(0, 5);
                tileMap.addDrawable(11265, 11264, 4, scratch[0], scratch[1]);
                if (screenId == 18) {
                    tileMap.addDrawable(15361, 15360, 3, 320, 240);
                } else if (screenId == 19) {
                    tileMap.addDrawable(15361, 15360, 1, 0, 240);
                }
                add(tileMap);
                stepA -= 1;
                break;
            default:
                stepA -= 1;
                break;
        }
    }


    public void paint(Graphics g) {
    }


    public void runPhase1() {
    }


    public void runPhase2() {
        switch (stepC) {
            case 0:
                stepC = 1;
                break;
            case 1:
                stage = new TextPanel();
                stage.setDepth(21);
                stage.allocate(7);
                scratch = tileMap.getBoundsArray(0, 6);
                // Bounds 6 to 10 of tileMap drawable 0 give x, y and the fourth argument ([3]) of
                // the five lines in order; the third argument is always 0 here.
                stage.addText(strings.get(51) + strings.get(52),
                        scratch[0], scratch[1], 0, scratch[3]);
                scratch = tileMap.getBoundsArray(0, 7);
                stage.addText(strings.get(46) + " "
                        + strings.get(47), scratch[0], scratch[1],
                        0, scratch[3]);
                scratch = tileMap.getBoundsArray(0, 8);
                stage.addText(strings.get(50) + "  [ ", scratch[0],
                        scratch[1], 0, scratch[3]);
                scratch = tileMap.getBoundsArray(0, 9);
                stage.addText(strings.get(54), scratch[0], scratch[1],
                        0, scratch[3]);
                scratch = tileMap.getBoundsArray(0, 10);
                stage.addText(strings.get(50) + " } ", scratch[0],
                        scratch[1], 0, scratch[3]);
                add(stage);
                stepC -= 1;
                break;
            default:
                stepC -= 1;
                break;
        }
    }


    /**
     * Screen 19 exits only on key 12 and screen 18 only on key 13; screen 18 then moves to state
     * 14 and screen 19 to state 3, with release() run before the state change.
     */
    public void handleInput() {
        boolean leave = false;
        if (Input.isPressed(12)) {
            if (screenId == 19) {
                leave = true;
            }
        } else if (Input.isPressed(13)) {
            if (screenId == 18) {
                leave = true;
            }
        }
        if (leave) {
            if (screenId == 18) {
                release();
                GameMidlet.instance.setState((short) 14);
            } else {
                release();
                GameMidlet.instance.setState((short) 3);
            }
        }
    }


    /**
     * Keys are read only after the base update and only while running is false.
     */
    public void update() {
        super.update();
        if (!running) {
            handleInput();
        }
    }

}

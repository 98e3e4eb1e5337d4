/*
 * Builds a simple timed screen in phases. runPhase0 creates a tile layer; only for screen id 28
 * does it fill the layer with black and add two drawables centred at 160,120. runPhase2 attaches
 * the inherited stage, if one exists. Once super.update leaves running false, each update on
 * screen 28 checks the elapsed time and switches the midlet to state 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BonusScreen extends Stage {
    private int screenId;

    public BonusScreen(int id) {
        screenId = id;
    }

    public void runPhase0() {
        tileMap = new ObjectLayer();
        // Other ids get an empty layer, which is still added below.
        if (screenId == 28) {
            tileMap.allocate(2);
            tileMap.setBackgroundColor(0x000000);
            tileMap.setBackgroundEnabled(true);
            tileMap.addDrawable(0x4c01, 0x4c00, 0, 160, 120);
            tileMap.addDrawable(0x0c05, 0x0c00, 1, 160, 120);
        }
        add(tileMap);

    }

    public void paint(Graphics g) {
    }

    public void runPhase1() {
    }

    public void runPhase2() {
        if (stage != null) {
            stage.setDepth(0x32);
            stage.setEnabled(true);
            add(stage);
        }
    }

    public void finishIfReady() {
        // fires during the 3-5 second window of this screen
        if (totalTime >= 3000 && totalTime < 5000) {
            // This runs on every update that lands inside the window, not only the first one.
            GameMidlet.instance.setState((short) 1);
        }

    }

    public void update() {
        super.update();
        if (!running) {
            switch (screenId) {
                case 28:
                    finishIfReady();
                    break;
                default:
                    break;
            }

        }

    }
}

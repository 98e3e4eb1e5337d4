/*
 * Shows a menu screen made of a background layer and a text panel, then leaves it when the player
 * confirms or cancels. runPhase0 builds the background on its second call, and runPhase2 builds
 * the text panel from the background's bounds, so the background must exist first. update reads
 * input only when the stage is not running, and release drops both shared layers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏菜单类
 * 
 */
public class MenuScene extends Stage {

    /**
     * Decides which state the menu leaves to.
     */
    private int screenId;
    /**
     * Static, so runPhase2 and release reach the layers built in other calls; release sets both to
     * null.
     */
    public static TextPanel labelLayer;
    public static ObjectLayer backgroundLayer;

    public MenuScene(int screenId)
    {
        this.screenId = screenId;

    }

    /**
     * 初始化背景
     */
    public void runPhase0() {
        // The first call only moves the step to 1; the second builds the layer and steps back to
        // 0.
        switch (stepA) {

            case 0:
                stepA = 1;
                break;
            case 1:
                backgroundLayer = new ObjectLayer();

                backgroundLayer.allocate(3);

                backgroundLayer.setDepth(25);
                backgroundLayer.setVisible(true);

                // The text panel below takes its two text areas from the bounds of this layer.
                backgroundLayer.addDrawable(14337, 14336, 6, 160, 120);
                backgroundLayer.addDrawable(15361, 15360, 7, 0, 240);
                backgroundLayer.addDrawable(15361, 15360, 5, 320, 240);

                add(backgroundLayer);
                stepA--;
                break;
        }
    }

    public void paint(Graphics g) {

    }

    public void runPhase1()
    {

    }

    /**
     * 初始化标签
     */
    public void runPhase2()
    {
        switch (stepC)
        {
            case 0:
                stepC = 1;
                break;

            case 1:
                labelLayer = new TextPanel();

                labelLayer.allocate(2);
                labelLayer.setDepth(26);
                labelLayer.setVisible(true);
                labelLayer.setPageId(0, 1);

                // scratch holds four values, passed in order as the area of the first text.
                scratch = backgroundLayer.getBoundsArray(0, 0);
                
                labelLayer.addText(strings.get(24), scratch[0], scratch[1], scratch[2], scratch[3]);

                scratch = backgroundLayer.getBoundsArray(0, 1);
                labelLayer.setStageId(0);
                labelLayer.setTextArea(strings.get(9), scratch[0], scratch[1], scratch[2], scratch[3]);
                add(labelLayer);

                stepC--;

                break;
        }
    }

    /**
     * 响应玩家输入
     */
    public void handleInput()
    {
        boolean menuEnter = false;
        boolean menuCancel = false;

        // Key 13 is checked first, so if both keys are pressed the menu confirms.
        if (Input.isPressed(13))
            menuEnter = true;
        else if (Input.isPressed(12))
            menuCancel = true;

        if (menuEnter)
        {
            // Confirming plays a sound and starts music, while cancelling stops the music; both
            // then change to the same state.
            Game.audio.playSound(6);

            Game.audio.playMusic();
            // Screen id 30 leads to screen 28 and any other value to screen 1, whether the player
            // confirms or cancels.
            if (screenId == 30)
            {
                GameMidlet.instance.setState((short) 28);
            }
            else
            {
                GameMidlet.instance.setState((short) 1);
            }
        }
        else if (menuCancel)
        {
            Game.audio.stopMusic();
            if (screenId == 30)
            {
                GameMidlet.instance.setState((short) 28);
            }
            else
            {
                GameMidlet.instance.setState((short) 1);
            }
        }
    }

    public void update()
    {
        super.update();
        if (!running)
        {
            handleInput();
        }
    }
    
    public void release()
    {
        // The static layers are cleared before super.release().
        backgroundLayer = null;
        labelLayer = null;
        super.release();
    }

}

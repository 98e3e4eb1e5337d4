/*
 * A shop that shows six slots three at a time, the selected one in the middle with its wrapped
 * neighbours either side, in two modes: mode 0 raises Options.upgradeLevels, and mode 1 buys the
 * items priced by the getSecondary methods. Both modes pay from Options.resources[6] and save
 * through progress. runPhase0 and then runPhase2 build one layer per call, after which update
 * sends keys to handleUpgradeInput, or, while canAfford is false, to handleConfirmInput, which
 * only dismisses the shortfall dialog or leaves. The UI references are static, so release clears
 * them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ShopScreen extends Stage {
    public static Options progress;
    public static ObjectLayer menuFrame;
    public static ObjectLayer dialogFrame;
    public static ObjectLayer choiceLeft;
    public static ObjectLayer choiceMid;
    public static ObjectLayer choiceRight;
    public static TextPanel headerText;
    public static TextPanel infoLeft;
    public static TextPanel infoMid;
    public static TextPanel infoRight;
    /**
     * Slot shown in the middle, kept in 0..5 by wrapIndex; the constructor resets it to 1, along
     * with mode and canAfford, because the statics outlive each screen.
     */
    public static int selected = 1;
    /**
     * 0 selects upgrade prices and labels, any other value the secondary set; handleUpgradeInput
     * toggles it between 0 and 1.
     */
    public static int mode = 0;
    /**
     * False while the shortfall dialog is shown; update uses it to pick the input handler.
     */
    public static boolean canAfford = true;

    public ShopScreen() {
        selected = 1;
        mode = 0;
        canAfford = true;
        progress = Game.options;
    }


    /**
     * Counts down from 6 to 1, building one layer per call so that later steps can read tileMap
     * bounds; a call at 0 starts the sequence by setting 6.
     */
    public void runPhase0() {
        switch (stepA) {
            case 0:
                stepA = 6;
                break;
            case 6:
                // Background layer at depth 20; its drawable 5 (added with frame 10) is the one
                // handleUpgradeInput switches to frame 11 on the purchase key and refreshButtons
                // sets to 20 or 10.
                tileMap = new ObjectLayer();
                tileMap.allocate(6);
                tileMap.setBackgroundColor(0);
                tileMap.setBackgroundEnabled(true);
                tileMap.setDepth(20);
                tileMap.setVisible(true);
                tileMap.setEnabled(true);
                tileMap.addDrawable(6146, 6144, 0, 160, 120);
                tileMap.addDrawable(18433, 18432, 2, 160, 120);
                // Bounds 3 to 6 of drawable 1 place drawables 2 to 5.
                scratch = tileMap.getBoundsArray(1, 3);
                tileMap.addDrawable(18433, 18432, 3, scratch[0], scratch[1]);
                scratch = tileMap.getBoundsArray(1, 4);
                tileMap.addDrawable(18433, 18432, 3, scratch[0], scratch[1]);
                scratch = tileMap.getBoundsArray(1, 5);
                tileMap.addDrawable(18433, 18432, 3, scratch[0], scratch[1]);
                scratch = tileMap.getBoundsArray(1, 6);
                tileMap.addDrawable(18433, 18432, 10, scratch[0], scratch[1]);
                add(tileMap);
                stepA -= 1;
                break;
            case 5:
                choiceLeft = new ObjectLayer();
                choiceLeft.allocate(1);
                choiceLeft.setDepth(21);
                // Each choice layer holds one drawable at bounds 6 of tileMap drawables 2, 3 and
                // 4; its frame is the slot number, plus 6 in mode 1 (see refreshLabels).
                scratch = tileMap.getBoundsArray(2, 6);
                choiceLeft.addDrawable(6147, 6145, wrapIndex(selected - 1),
                        scratch[0], scratch[1]);
                add(choiceLeft);
                stepA -= 1;
                break;
            case 4:
                choiceMid = new ObjectLayer();
                choiceMid.allocate(1);
                choiceMid.setDepth(21);
                scratch = tileMap.getBoundsArray(3, 6);
                choiceMid.addDrawable(6147, 6145, wrapIndex(selected), scratch[0],
                        scratch[1]);
                add(choiceMid);
                stepA -= 1;
                break;
            case 3:
                choiceRight = new ObjectLayer();
                choiceRight.allocate(1);
                choiceRight.setDepth(21);
                scratch = tileMap.getBoundsArray(4, 6);
                choiceRight.addDrawable(6147, 6145,
                        wrapIndex(selected + 1), scratch[0], scratch[1]);
                add(choiceRight);
                stepA -= 1;
                break;
            case 2:
                // Drawable order matters: index 3 (frame 3), 4 (frame 16) and 5 (frame 18) are the
                // ones refreshButtons and handleUpgradeInput change by index.
                menuFrame = new ObjectLayer();
                menuFrame.allocate(6);
                menuFrame.setDepth(22);
                menuFrame.addDrawable(6146, 6144, 2, 160, 120);
                menuFrame.addDrawable(6146, 6144, 1, 160, 0);
                menuFrame.addDrawable(15361, 15360, 13, 0, 240);
                menuFrame.addDrawable(15361, 15360, 3, 320, 240);
                scratch = tileMap.getBoundsArray(1, 1);
                menuFrame
                        .addDrawable(18433, 18432, 16, scratch[0], scratch[1]);
                scratch = tileMap.getBoundsArray(1, 2);
                menuFrame
                        .addDrawable(18433, 18432, 18, scratch[0], scratch[1]);
                add(menuFrame);
                stepA -= 1;
                break;
            case 1:
                // Depth 23 puts it above the menu; it stays hidden until a purchase fails.
                dialogFrame = new ObjectLayer();
                dialogFrame.allocate(1);
                dialogFrame.setDepth(23);
                dialogFrame.addDrawable(14337, 14336, 5, 160, 120);
                dialogFrame.setVisible(false);
                add(dialogFrame);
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


    /**
     * Same countdown from 6: top text, then the right, middle and left info panels, then the
     * hidden header; step 2 falls into step 1, so the refresh runs in that same call and stepC
     * ends at 0. Every layer from runPhase0 must already exist.
     */
    public void runPhase2() {
        switch (stepC) {
            case 0:
                stepC = 6;
                break;
            case 6:
                stage = new TextPanel();
                stage.allocate(1);
                stage.setDepth(23);
                // Placed and sized from menuFrame drawable 1; text slot 0 shows resources[6] and
                // is rewritten by refreshTopText.
                scratch = menuFrame.getBoundsArray(1, 0);
                stage.addText(
                        "[ " + Options.resources[6],
                        scratch[0], scratch[1], scratch[2], scratch[3]);
                add(stage);
                stepC -= 1;
                break;
            case 3:
                // Each info panel has four text slots (0 cost, 1 current value, 2 next value, 3
                // level) that refreshValues rewrites by the same numbers; cost and next value
                // start at the horizontal middle of their bounds, x + width / 2.
                infoRight = new TextPanel();
                infoRight.allocate(4);
                infoRight.setDepth(21);
                scratch = tileMap.getBoundsArray(4, 5);
                infoRight.addText(" [ " + getCost(selected + 1),
                        scratch[0] + scratch[2] / 2, scratch[1], 0, scratch[3]);
                scratch = tileMap.getBoundsArray(4, 4);
                infoRight.addText("] " + getLevelValue(selected + 1),
                        scratch[0], scratch[1], 0, scratch[3]);
                scratch = tileMap.getBoundsArray(4, 4);
                infoRight.addText(" { " + getNextValue(selected + 1),
                        scratch[0] + scratch[2] / 2, scratch[1], 0, scratch[3]);
                scratch = tileMap.getBoundsArray(4, 7);
                infoRight.addText("# " + Options.upgradeLevels[selected + 1],
                        scratch[0], scratch[1], 0, scratch[3]);
                add(infoRight);
                stepC -= 1;
                break;
            case 4:
                infoMid = new TextPanel();
                infoMid.allocate(4);
                infoMid.setDepth(21);
                scratch = tileMap.getBoundsArray(3, 5);
                infoMid.addText(" [ " + getCost(selected),
                        scratch[0] + scratch[2] / 2, scratch[1], 0,
                        scratch[3]);
                scratch = tileMap.getBoundsArray(3, 4);
                infoMid.addText("] " + getLevelValue(selected),
                        scratch[0], scratch[1], 0, scratch[3]);
                scratch = tileMap.getBoundsArray(3, 4);
                infoMid.addText(" { " + getNextValue(selected),
                        scratch[0] + scratch[2] / 2, scratch[1], 0,
                        scratch[3]);
                scratch = tileMap.getBoundsArray(3, 7);
                infoMid.addText("# " + Options.upgradeLevels[selected],
                        scratch[0], scratch[1], 0, scratch[3]);
                add(infoMid);
                stepC -= 1;
                break;
            case 5:
                infoLeft = new TextPanel();
                infoLeft.allocate(4);
                infoLeft.setDepth(21);
                scratch = tileMap.getBoundsArray(2, 5);
                infoLeft.addText(" [ " + getCost(selected - 1),
                        scratch[0] + scratch[2] / 2, scratch[1], 0,
                        scratch[3]);
                scratch = tileMap.getBoundsArray(2, 4);
                infoLeft.addText("] " + getLevelValue(selected - 1),
                        scratch[0], scratch[1], 0, scratch[3]);
                scratch = tileMap.getBoundsArray(2, 4);
                infoLeft.addText(" { " + getNextValue(selected - 1),
                        scratch[0] + scratch[2] / 2, scratch[1], 0,
                        scratch[3]);
                scratch = tileMap.getBoundsArray(2, 7);
                infoLeft.addText(
                        "# " + Options.upgradeLevels[selected - 1],
                        scratch[0], scratch[1], 0, scratch[3]);
                add(infoLeft);
                stepC -= 1;
                break;
            case 2:
                headerText = new TextPanel();
                headerText.allocate(1);
                headerText.setDepth(24);
                // Placed from dialogFrame drawable 0, bounds 1, so it lines up with the dialog it
                // is shown with.
                scratch = dialogFrame.getBoundsArray(0, 1);
                headerText.addText("" + strings.get(65),
                        scratch[0], scratch[1], scratch[2], scratch[3]);
                headerText.setVisible(false);
                add(headerText);
                stepC -= 1;
                // falls through
            case 1:
                // Replaces the initial text with wrapped indexes and the current mode's values and
                // frames.
                refreshLabels();
                refreshValues();
                stepC -= 1;
                break;
            default:
                stepC -= 1;
                break;
        }
    }


    /**
     * Price of a slot's next level: slots 0, 1 and 6 are free at level 0 and then cost 200, 350
     * and 500; slots 2 to 5 cost 1000, 2000, 4000 and 8000 at level 0 and then 500, 650, 800 and
     * 1000. Example: slot 3 costs 2000 at level 0 and 650 at level 1. Any other index gives 0.
     */
    public int getCost(int index) {
        int i = 0;
        switch (index) {
            case 0:
                if (Options.upgradeLevels[0] != 0)
                    i = 200;
                break;
            case 1:
                if (Options.upgradeLevels[1] != 0)
                    i = 350;
                break;
            case 2:
                if (Options.upgradeLevels[2] != 0)
                    i = 500;
                else
                    i = 1000;
                break;
            case 3:
                if (Options.upgradeLevels[3] != 0)
                    i = 650;
                else
                    i = 2000;
                break;
            case 4:
                if (Options.upgradeLevels[4] != 0)
                    i = 800;
                else
                    i = 4000;
                break;
            case 5:
                if (Options.upgradeLevels[5] != 0)
                    i = 1000;
                else
                    i = 8000;
                break;
            case 6:
                if (Options.upgradeLevels[6] != 0)
                    i = 500;
                break;
            default:
                i = 0;
        }
        return i;
    }


    /**
     * Value of the current level, level × 10 × (index + 1): slot 3 at level 2 gives 2 × 10 × 4 =
     * 80.
     */
    public int getLevelValue(int index) {
        int i = Options.upgradeLevels[index] * 0xA * (index + 1);


        return i;
    }


    /**
     * Same formula one level ahead: slot 3 at level 2 gives 3 × 10 × 4 = 120.
     */
    public int getNextValue(int index) {
        int i = (Options.upgradeLevels[index] + 1) * 0xA
                * (index + 1);


        return i;
    }


    /**
     * Mode 1 prices: 500 for slot 0, 20 for slots 1 to 5, 0 otherwise.
     */
    public int getSecondaryCost(int index) {
        int i = 0;
        switch (index) {
            case 0:
                i = 500;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                i = 0x14;
                break;
            default:
                i = 0;
        }
        return i;
    }


    /**
     * Mode 1 current amount: slot 0 shows upgradeLevels[6] × 100, and slots 1 to 5 show
     * resources[index] as stored.
     */
    public int getSecondaryValue(int index) {
        int i = 0;
        switch (index) {
            case 0:
                i = Options.upgradeLevels[6] * 100;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                i = Options.resources[index];
                break;
            default:
                i = 0;
        }
        return i;
    }


    /**
     * Amount a mode 1 purchase adds: 100 for slot 0, matching one step of upgradeLevels[6] at
     * ×100, then 10, 8, 6, 4 and 2 for slots 1 to 5.
     */
    public int getSecondaryGain(int index) {
        int i = 0;
        switch (index) {
            case 0:
                i = 100;
                break;
            case 1:
                i = 0xA;
                break;
            case 2:
                i = 8;
                break;
            case 3:
                i = 6;
                break;
            case 4:
                i = 4;
                break;
            case 5:
                i = 2;
                break;
            default:
                i = 0;
        }
        return i;
    }


    /**
     * Wraps one step past either end of 0..5, so 6 becomes 0 and −1 becomes 5; larger or smaller
     * values also snap to 0 or 5 and are not taken modulo 6.
     */
    public int wrapIndex(int index) {
        if (index > 5) {
            index = 0;
        } else if (index < 0) {
            index = 5;
        }
        return index;
    }


    public void refreshTopText() {
        stage.setTextAt(0, "[ " + Options.resources[6]);
    }


    /**
     * Sets drawable 0 of each choice layer to its slot number, adding 6 in mode 1, so frames 0..5
     * and 6..11 are the two image sets.
     */
    public void refreshLabels() {
        if (mode == 0) {
            choiceLeft.setFrame(0, wrapIndex(selected - 1));
            choiceMid.setFrame(0, wrapIndex(selected));
            choiceRight.setFrame(0, wrapIndex(selected + 1));
        } else {
            choiceLeft.setFrame(0, wrapIndex(selected - 1) + 6);
            choiceMid.setFrame(0, wrapIndex(selected) + 6);
            choiceRight.setFrame(0, wrapIndex(selected + 1) + 6);
        }
    }


    /**
     * Rewrites all four slots of each panel; mode 1 shows secondary cost, amount and gain, and
     * blanks the level slot.
     */
    public void refreshValues() {
        if (mode == 0) {
            infoLeft.setTextAt(0, " [ "
                    + getCost(wrapIndex(selected - 1)));
            infoLeft.setTextAt(1, "] "
                    + getLevelValue(wrapIndex(selected - 1)));
            infoLeft.setTextAt(2, " { "
                    + getNextValue(wrapIndex(selected - 1)));
            infoLeft.setTextAt(3, "# "
                    + Options.upgradeLevels[wrapIndex(selected - 1)]);
            infoMid
                    .setTextAt(0, " [ " + getCost(wrapIndex(selected)));
            infoMid.setTextAt(1,
                    "] " + getLevelValue(wrapIndex(selected)));
            infoMid.setTextAt(2,
                    " { " + getNextValue(wrapIndex(selected)));
            infoMid.setTextAt(3, "# "
                    + Options.upgradeLevels[wrapIndex(selected)]);
            infoRight.setTextAt(0, " [ "
                    + getCost(wrapIndex(selected + 1)));
            infoRight.setTextAt(1, "] "
                    + getLevelValue(wrapIndex(selected + 1)));
            infoRight.setTextAt(2, " { "
                    + getNextValue(wrapIndex(selected + 1)));
            infoRight.setTextAt(3, "# "
                    + Options.upgradeLevels[wrapIndex(selected + 1)]);
        } else {
            infoLeft.setTextAt(0, " [ "
                    + getSecondaryCost(wrapIndex(selected - 1)));
            infoLeft.setTextAt(1, " "
                    + getSecondaryValue(wrapIndex(selected - 1)));
            infoLeft.setTextAt(2, " + "
                    + getSecondaryGain(wrapIndex(selected - 1)));
            infoLeft.setTextAt(3, "");
            infoMid.setTextAt(0, " [ "
                    + getSecondaryCost(wrapIndex(selected)));
            infoMid.setTextAt(1, " "
                    + getSecondaryValue(wrapIndex(selected)));
            infoMid.setTextAt(2, " + "
                    + getSecondaryGain(wrapIndex(selected)));
            infoMid.setTextAt(3, "");
            infoRight.setTextAt(0, " [ "
                    + getSecondaryCost(wrapIndex(selected + 1)));
            infoRight.setTextAt(1, " "
                    + getSecondaryValue(wrapIndex(selected + 1)));
            infoRight.setTextAt(2, " + "
                    + getSecondaryGain(wrapIndex(selected + 1)));
            infoRight.setTextAt(3, "");
        }
    }


    /**
     * Pays only when resources[6] covers the price; for example, 700 in mode 0 on slot 3 at level
     * 1 pays 650, leaves 50 and raises the level to 2. A shortfall changes no values, sets
     * canAfford false and shows the dialog. Callers refresh the text afterwards.
     */
    public void purchase() {
        int i = 0;
        if (mode == 0) {
            i = getCost(wrapIndex(selected));
            if (Options.resources[6] >= i) {
                Options.resources[6] = Options.resources[6] - i;
                Options.upgradeLevels[wrapIndex(selected)]++;

                progress.save();
            } else {
                canAfford = false;
                refreshButtons();
            }
        } else {
            i = getSecondaryCost(wrapIndex(selected));
            if (Options.resources[6] >= i) {
                Options.resources[6] = Options.resources[6] - i;
                // Slot 0 buys a level of upgradeLevels[6]; any other slot adds its gain to the
                // resource at the same index.
                if (selected == 0) {
                    Options.upgradeLevels[6] = Options.upgradeLevels[6] + 1;
                } else {
                    Options.resources[selected] = Options.resources[selected] + getSecondaryGain(selected);
                }

                progress.save();
            } else {
                canAfford = false;
                refreshButtons();
            }
        }
    }


    /**
     * canAfford true hides the dialog and header and restores frames 16, 18 and 10 and menuFrame
     * frame 3; false shows them, sets menuFrame drawables 4 and 5 and tileMap drawable 5 to frame
     * 20, and sets menuFrame drawable 3 to frame 5.
     */
    public void refreshButtons() {
        if (canAfford) {
            dialogFrame.setVisible(false);
            headerText.setVisible(false);
            menuFrame.setFrame(4, 16);
            menuFrame.setFrame(5, 18);
            tileMap.setFrame(5, 10);
            menuFrame.setFrame(3, 3);
        } else {
            dialogFrame.setVisible(true);
            headerText.setVisible(true);
            menuFrame.setFrame(4, 20);
            menuFrame.setFrame(5, 20);
            tileMap.setFrame(5, 20);
            menuFrame.setFrame(3, 5);
        }
    }


    public void handleUpgradeInput() {
        boolean moveLeft = false;
        boolean moveRight = false;
        boolean buy = false;
        boolean toggleMode = false;
        boolean back = false;
        // Restores the three key drawables on each update, so a pressed frame (17, 19 or 11) lasts
        // only for the update in which its key is read.
        if (menuFrame.getFrame(4) != 16)
            menuFrame.setFrame(4, 16);
        if (menuFrame.getFrame(5) != 18)
            menuFrame.setFrame(5, 18);
        if (tileMap.getFrame(5) != 10)
            tileMap.setFrame(5, 10);
        // The else-if chain acts on one key per update, checked in this order.
        if (Input.isPressed(14)) {
            moveLeft = true;
            menuFrame.setFrame(4, 17);
        } else if (Input.isPressed(17)) {
            moveRight = true;
            menuFrame.setFrame(5, 19);
        } else if (Input.isPressed(18)) {
            buy = true;
            tileMap.setFrame(5, 11);
        } else if (Input.isPressed(13)) {
            toggleMode = true;
        } else if (Input.isPressed(12)) {
            back = true;
        }
        if (moveLeft) {
            selected = wrapIndex(selected - 1);
            refreshLabels();
            refreshValues();
        } else if (moveRight) {
            selected = wrapIndex(selected + 1);
            refreshLabels();
            refreshValues();
        } else if (buy) {
            purchase();
            refreshTopText();
            refreshLabels();
            refreshValues();
        } else if (toggleMode) {
            // Switching mode keeps the selection, so the same three slots redraw with the other
            // set's frames and values.
            if (mode != 1)
                mode = 1;
            else
                mode = 0;
            refreshLabels();
            refreshValues();
        } else if (back) {
            // release runs before the state change, so the static layers are cleared as the shop
            // closes.
            release();
            GameMidlet.instance.setState((short) 14);
        }
    }


    /**
     * With the dialog up, key 13 closes it and hands input back to handleUpgradeInput, and key 12
     * leaves the shop to state 14 like the back key.
     */
    public void handleConfirmInput() {
        boolean confirm = false;
        boolean back = false;
        if (Input.isPressed(13)) {
            confirm = true;
        } else if (Input.isPressed(12)) {
            back = true;
        }
        if (confirm) {
            canAfford = true;
            refreshButtons();
        } else if (back) {
            release();
            GameMidlet.instance.setState((short) 14);
        }
    }


    /**
     * Keys are read only after the base update and only while running is false.
     */
    public void update() {
        super.update();
        if (!running) {
            if (canAfford) {
                handleUpgradeInput();
            } else {
                handleConfirmInput();
            }
        }
    }


    /**
     * Clears the static layer references so that the next ShopScreen builds new ones;
     * super.release runs last.
     */
    public void release() {
        choiceMid = null;
        dialogFrame = null;
        choiceLeft = null;
        choiceRight = null;
        menuFrame = null;
        headerText = null;
        infoLeft = null;
        infoMid = null;
        infoRight = null;
        super.release();
    }

}

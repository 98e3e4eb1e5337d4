/*
 * Sets up a screen from a sprite layer and a text panel, then handles keys for a two-way selection
 * and a music switch. runPhase0 builds the layer, and runPhase2 places text in boxes read from the
 * layer's drawable 1, so the layer must exist first. Once running is false, each update reads at
 * most one key. Up or down flips the selection by trading frames of drawables 2 and 3, fire
 * toggles music only while swapped, and back releases the stage and changes state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TitleScreen extends Stage {

   private int screenId;
   private int selected;
   private boolean musicOn;
   private boolean swapped;
   
   public TitleScreen(int screenId) {
      this.screenId = screenId;
      swapped = false;
   }
   
   public void runPhase0() {
      switch(stepA) {
         case 0:
            stepA = 1;
            break;
            
         case 1:
            // Drawable 1 is the layout frame: later items are placed from its boxes via
            // getBoundsArray(1, n), and drawables 6 and 7 become key indicators updated by
            // handleInput.
            tileMap = new ObjectLayer();
            tileMap.setDepth(20);
            tileMap.allocate(9);
            
            tileMap.addDrawable(18433, 18432,
                  20, 160, 120);
            tileMap.addDrawable(18433, 18432,
                  6, 160, 120);
            
            scratch = tileMap.getBoundsArray(1, 2);
            // Placed at the box origin plus half of scratch[2] and scratch[3].
            tileMap.addDrawable(18433, 18432,
                  7, scratch[0] + scratch[2]/2, scratch[1] + scratch[3]/2);
            
            scratch = tileMap.getBoundsArray(1, 5);
            tileMap.addDrawable(18433, 18432,
                  20, scratch[0] + scratch[2]/2, scratch[1] + scratch[3]/2);
            
            scratch = tileMap.getBoundsArray(1, 4);
            selected = 0;
            tileMap.addDrawable(12289, 12288,
                  0, scratch[0], scratch[1]);
            
            scratch = tileMap.getBoundsArray(1, 7);
            // Drawable 5 shows frame 5 with music on and frame 6 with it off; toggleMusic keeps it
            // in step with musicOn.
            tileMap.addDrawable(12289, 12288,
                  (Game.musicEnabled ? 5 : 6), scratch[0], scratch[1]);
            musicOn = Game.musicEnabled;
            
            scratch = tileMap.getBoundsArray(1, 0);
            tileMap.addDrawable(18433, 18432,
                  16, scratch[0], scratch[1]);
            
            scratch = tileMap.getBoundsArray(1, 1);
            tileMap.addDrawable(18433, 18432,
                  18, scratch[0], scratch[1]);
            
            // Only screens 2 and 7 get the ninth drawable.
            if (screenId == 2) {
               tileMap.addDrawable(15361, 15360,
                     5, 320, 240);
            }
            else if (screenId == 7) {
               tileMap.addDrawable(15361, 15360,
                     5, 320, 240);
            }
            
            add(tileMap);
            stepA--;
            break;

         default:
            stepA--;
      }
   }
   
   public void paint(Graphics g) {
   }
   
   public void runPhase1() {}
   
   public void runPhase2() {
      switch(stepC) {
         case 0:
            stepC = 1;
            break;
            
         case 1:
            stage = new TextPanel();
            stage.allocate(2);
            stage.setDepth(25);

            scratch = tileMap.getBoundsArray(1, 3);
            stage.addText(strings.get(1),
                  scratch[0], scratch[1], scratch[2], scratch[3]);

            scratch = tileMap.getBoundsArray(1, 6);
            stage.addText(strings.get(31),
                  scratch[0], scratch[1], scratch[2], scratch[3]);
            
            add(stage);
            
            stepC--;
            break;
            
         default:
            stepC--;
      }
   }
   
   public void toggleSwap() {
      swapped = !swapped;
   }
   
   /**
    * Drawables 2 and 3 trade frames 7 and 20, so which one shows frame 7 follows swapped.
    */
   public void applySwap() {
      if (!swapped) {
         tileMap.setFrame(2, 7);
         tileMap.setFrame(3, 20);
      }
      else {
         tileMap.setFrame(2, 20);
         tileMap.setFrame(3, 7);
      }
   }
   
   public void toggleMusic() {
      // Music toggles only while swapped is true; otherwise fire does nothing.
      if (swapped) {
         musicOn = !musicOn;
         if (musicOn) {
            tileMap.setFrame(5, 5);
            Game.audio.playSound(6);
            Game.audio.playMusic();
         }
         else {
            tileMap.setFrame(5, 6);
            Game.audio.stopMusic();
         }
      }
   }
   
   public void handleInput() {
      boolean up = false;
      boolean down = false;
      boolean fire = false;
      boolean back = false;
      
      // Indicators go back to their idle frames on every call, so a pressed frame lasts only for a
      // call in which its key registers.
      if (tileMap.getFrame(6) != 16) tileMap.setFrame(6, 16);
      if (tileMap.getFrame(7) != 18) tileMap.setFrame(7, 18);
      
      // Keys are checked in a fixed order, and only the first pressed one counts.
      if (Input.isPressed(14)) {
         up = true;
         tileMap.setFrame(6, 17);
      }
      else if (Input.isPressed(17)) {
         down = true;
         tileMap.setFrame(7, 19);
      }
      else if (Input.isPressed(18)) {
         fire = true;
      }
      else if (Input.isPressed(13)) {
         back = true;
      }
      
      // With only two states, up and down both simply flip the selection.
      if (up) {
         toggleSwap();
         applySwap();
      }
      else if (down) {
         toggleSwap();
         applySwap();
      }
      else if (fire) {
         toggleMusic();
      }
      else if (back) {
         // Releases the stage, then goes to screen 28 for screen 7 and screen 1 for any other screen.
         release();
         if (screenId == 7) {
            GameMidlet.instance.setState((short)28);
         }
         else {
            GameMidlet.instance.setState((short)1);
         }
      }
   }
   
   public void update() {
      super.update();
      // No input is read while running is true.
      if (running) return;
      handleInput();
   }
}

/*
 * Drives one ground-level attack that starts at the player and travels in the player's facing
 * direction. start places and activates it, and update advances its mover, showing variant 3 while
 * a living enemy lies within halfSpan. When the mover run ends, reset hits every enemy then in
 * range with weapon type 3; it also stops once past the view edge.
 */
package unnamed;

public class Level2 extends Actor {
   
   public static int halfSpan;
   
   public boolean active = false;
   public boolean movingRight = false;
   public boolean hit = false;
   
   public Level2() {
      allocate(1);
      addMover(8205, 8198,
            1, 0, Entity.groundY);
      halfSpan = getBoundsWidth(0) / 2;
      setFrame(0, 0);
   }
   
   public void start() {
      hit = false;
      x = Entity.player.x;
      movingRight = Entity.player.facingRight;
      if (movingRight) {
         setPosition(0, x, Entity.groundY);
         setFrame(0, 1);
      }
      else {
         setPosition(0, x, Entity.groundY);
         setFrame(0, 2);
      }
      syncPosition();
      active = true;
   }
   
   /**
    * Leaves hit true and shows variant 3 for the first nearby enemy; no damage is dealt here.
    */
   public void scanTargets() {
      for (int i = 0; i < Entity.gameScreen.enemyCount; ++i) {
         hit = isNear(i);
         if (hit) {
            setFrame(0, 3);
            return;
         }
      }
   }
   
   public void reset() {
      for (int i = 0; i < Entity.gameScreen.enemyCount; ++i) {
         if (isNear(i)) {
            x = getPosX(0);
            Entity.enemies[i].takeHit(3);
         }
      }
      setFrame(0, 0);
      active = false;
      hit = false;
   }
   
   public boolean isNear(int enemyIndex) {
      // Inclusive window of halfSpan either side; dead enemies never count.
      if (Entity.enemies[enemyIndex].health <= 0 ||
            Entity.enemies[enemyIndex].x < (x - halfSpan) ||
            Entity.enemies[enemyIndex].x > (x + halfSpan)) {
         return false;
      }
      return true;
   }
   
   public void checkBounds() {
      if (movingRight) {
         // Ends the run once it has passed the view edge by half its width in its direction of
         // travel.
         if (x >= (getCameraX() + 320 + halfSpan)) {
            setFrame(0, 0);
            active = false;
            hit = false;
         }
      }
      else {
         if (x <= (getCameraX() - halfSpan)) {
            setFrame(0, 0);
            active = false;
            hit = false;
         }
      }
   }
   
   public void update() {
      if (isPaused() || Entity.gameScreen.state != 11 || !active) return;
      
      for (int i = 0; i < objectCount; ++i) {
         if (drawables[i] != null && drawables[i].getState() == 2) {
            x = getPosX(0);
            checkBounds();
            scanTargets();
            if (movers[i].getRemaining() == 0) reset();
            
            movers[i].advance(Game.midlet.stage.frameTime);
            syncPosition();
         }
      }
   }
}

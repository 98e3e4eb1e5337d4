/*
 * Runs one enemy slot: its stats, respawn placement, approach and attack, damage taken and
 * scoring. While the slot is hidden, updateActive counts the cooldown down and then calls respawn,
 * which rolls a kind and places the sprite around the camera. While it is visible, update turns it
 * toward the player, starts attacks in range and settles each finished animation. takeHit applies
 * player weapon damage; a kill adds score and an effect, and the end of the death animation sets
 * respawnPending so updateActive hides the slot again. The stat tables, width and attack range are
 * static and shared by every slot.
 */
package unnamed;

import java.util.Random;

public class Enemy extends Entity {
   
   public Actor subSprite;
   /**
    * Static, so each slot's setupStats overwrites it from its own sprite bounds; respawn needs it
    * below 320 because Random.nextInt requires a positive bound.
    */
   public static int width;
   
   public static int attackRange;
   /**
    * Per-kind tables for kinds 0–3, rebuilt by every slot's setupStats from the same option and
    * level values.
    */
   public static int[] damages = new int[4];
   public static int[] healths = new int[4];
   public int spawnDelay;
   
   public int index;
   public int kind;
   public boolean facingRight;
   public boolean spawnsOffscreen;
   /**
    * Set by update when a death animation ends; updateActive consumes it to hide the slot and
    * restart the cooldown.
    */
   public boolean respawnPending;
   public boolean attacking;
   /**
    * Reduced by the stage frame time while hidden; respawn happens once it reaches zero or below.
    */
   public int cooldown;
   public int health;
   public int damage;
   public int animSlot;
   /**
    * Gates behaviour in update: enemies marked as offscreen spawns act only within 160 of the
    * player.
    */
   public boolean inRange;
   
   public Enemy(int count, Random randomSource, int slotIndex) {
      rng = randomSource;
      index = slotIndex;
      init();
      register(slotIndex, this);
   }
   
   public void init() {
      setupStats();
      syncPosition();
      setVisible(false);
      // Staggers the first appearance by 500 per slot index: with spawnDelay 0, slot 3 waits 1500.
      cooldown = spawnDelay + 500 * index;
      // Can only drop below zero when the spawnLevel and level terms make spawnDelay negative.
      if (cooldown < 0) cooldown = 0;
   }
   
   public void setupStats() {
      // The first call builds the two-slot actor and a one-slot sub-sprite added to the game
      // screen at depth 26; later calls only reset their frames and positions.
      if (movers == null) {
         allocate(2);
         addMover(9220,
               9216, 1, x, groundY);
         
         subSprite = new Actor();
         subSprite.allocate(1);
         subSprite.addMover(8204,
               8197, 0, x, groundY);
         subSprite.setDepth(26);
         
         gameScreen.add(subSprite);
      }
      else {
         setFrame(0, 1);
         setPosition(0, x, groundY);
         
         subSprite.setFrame(0, 0);
         subSprite.setPosition(0, x, groundY);
      }
      
      width = getBoundsWidth(0);
      attackRange = width/2;
      
      // The first half of the slots spawn at once; the rest wait, e.g. spawnLevel 5 and level 10
      // gives 2000-200-200 = 1600.
      if (index < gameScreen.enemyCount/2) {
         spawnDelay = 0;
      }
      else {
         spawnDelay = 2000 - ((40 * Options.spawnLevel) +
                              (20 * gameScreen.level));
      }
         
      // Example with damageLevel 2 and level 3: kinds 0 and 1 deal 26, kind 2 deals 33 and kind 3
      // deals 42.
      damages[0] = ((10 * Options.damageLevel) +
                       (2 * gameScreen.level));
      
      damages[1] = ((10 * Options.damageLevel) +
                       (2 * gameScreen.level));
      
      damages[2] = ((12 * Options.damageLevel) +
                       (3 * gameScreen.level));
            
      damages[3] = ((15 * Options.damageLevel) +
                       (4 * gameScreen.level));
            
      // The same level with healthLevel 2 gives 16, 21, 26 and 18.
      healths[0] = ((5 * Options.healthLevel) +
                   (2 * gameScreen.level));
      
      healths[1] = ((6 * Options.healthLevel) +
                   (3 * gameScreen.level));
      
      healths[2] = ((7 * Options.healthLevel) +
                   (4 * gameScreen.level));
      
      healths[3] = ((6 * Options.healthLevel) +
                   (2 * gameScreen.level));
   }
   
   public void respawn() {
      respawnPending = false;
      attacking = false;
      animSlot = 0;
      
      // Rolls 0–44 give kind 0 (45%), 50–79 kind 2 (30%) and 80–99 kind 3 (20%); the remaining
      // 45–49 fall through to kind 1 (5%).
      int roll = rng.nextInt(100);
      if (roll >= 0 && roll < 45) {
         kind = 0;
      }
      else if (roll >= 50 && roll < 80) {
         kind = 2;
      }
      else if (roll >= 80 && roll < 100) {
         kind = 3;
      }
      else {
         kind = 1;
      }
      
      // Copied from the shared tables, so they reflect the level at the most recent setupStats
      // call.
      health = healths[kind];
      damage = damages[kind];
      
      // Mode 0: first-half slots always spawn offscreen, and the rest face right 30% of the time
      // and spawn offscreen half the time. Mode 3 fixes offscreen by slot half; other modes
      // randomise it for the second half.
      switch (gameScreen.mode) {
         case 0:
            if (index < gameScreen.enemyCount/2) {
               if (rng.nextInt(2) < 1) facingRight = true;
               else facingRight = false;
               spawnsOffscreen = true;
            }
            else {
               if (rng.nextInt(10) < 3) facingRight = true;
               else facingRight = false;
               if (rng.nextInt(2) < 1) spawnsOffscreen = true;
               else spawnsOffscreen = false;
            }
            break;

         case 3:
            if (rng.nextInt(2) < 1) facingRight = true;
            else facingRight = false;
            if (index < gameScreen.enemyCount/2) {
               spawnsOffscreen = true;
            }
            else spawnsOffscreen = false;
            break;
            
         default:
            if (rng.nextInt(2) < 1) facingRight = true;
            else facingRight = false;
            if (index < gameScreen.enemyCount/2) {
               spawnsOffscreen = true;
            }
            else {
               if (rng.nextInt(2) < 1) spawnsOffscreen = true;
               else spawnsOffscreen = false;
            }
      }
      
      // Offscreen spawns land on a random side: the left gives camX-319 to camX-width, the right
      // gives camX+320+width to camX+639. Right-facing spawns use variant 3 and left-facing ones
      // variant 4.
      if (spawnsOffscreen) {
         if (facingRight) {
            if (rng.nextInt(2) == 0) {
               x = getCameraX() - width -
                  rng.nextInt(320-width);
            }
            else {
               x = getCameraX() + 320 + width +
                  rng.nextInt(320-width);
            }
            // Each kind selects its own mover pair; kind 0 uses the default pair.
            switch (kind) {
               case 1:
                  placeMover(0, 9221,
                        9217, 3, x, groundY);
                  break;
               case 2:
                  placeMover(0, 9222,
                        9218, 3, x, groundY);
                  break;
               case 3:
                  placeMover(0, 9223,
                        9219, 3, x, groundY);
                  break;
               default:
                  placeMover(0, 9220,
                        9216, 3, x, groundY);
            }
         }
         else {
            if (rng.nextInt(2) == 0) {
               x = getCameraX() - width -
                  rng.nextInt(320-width);
            }
            else {
               x = getCameraX() + 320 + width +
                  rng.nextInt(320-width);
            }
            switch (kind) {
               case 1:
                  placeMover(0, 9221,
                        9217, 4, x, groundY);
                  break;
               case 2:
                  placeMover(0, 9222,
                        9218, 4, x, groundY);
                  break;
               case 3:
                  placeMover(0, 9223,
                        9219, 4, x, groundY);
                  break;
               default:
                  placeMover(0, 9220,
                        9216, 4, x, groundY);
            }
         }
      }
      else {
         // Other spawns sit just outside the view on the side they walk in from: right-facing at
         // camX-width with variant 1, left-facing at camX+320+width with variant 2.
         if (facingRight) {
            x = getCameraX() - width;
            switch (kind) {
               case 1:
                  placeMover(0, 9221,
                        9217, 1, x, groundY);
                  break;
               case 2:
                  placeMover(0, 9222,
                        9218, 1, x, groundY);
                  break;
               case 3:
                  placeMover(0, 9223,
                        9219, 1, x, groundY);
                  break;
               default:
                  placeMover(0, 9220,
                        9216, 1, x, groundY);
            }
         }
         else {
            x = getCameraX() + 320 + width;
            switch (kind) {
               case 1:
                  placeMover(0, 9221,
                        9217, 2, x, groundY);
                  break;
               case 2:
                  placeMover(0, 9222,
                        9218, 2, x, groundY);
                  break;
               case 3:
                  placeMover(0, 9223,
                        9219, 2, x, groundY);
                  break;
               default:
                  placeMover(0, 9220,
                        9216, 2, x, groundY);
            }
         }
      }
   }
   
   public void checkOffscreen() {
      // A slot that drifts more than 320 either side of the player is recycled at once, without
      // waiting for the cooldown.
      if (x > (player.x + 320)) {
         respawn();
      }
      else if (x < (player.x - 320)) {
         respawn();
      }
   }
   
   public void updateFacing() {
      if (x > player.x) {
         if (facingRight) facingRight = false;
      }
      else if (x < player.x) {
         if (!facingRight) facingRight = true;
      }
   }
   
   public void checkTrigger() {
      // An attack in progress is not restarted; update clears the flag when the animation ends.
      if (attacking) return;
      
      if (facingRight) {
         // Starts an attack when the player is ahead within attackRange (width 60 gives 30, so x
         // to x+30); one of two attack variants is picked at random.
         if (player.x <= (x + attackRange) &&
               player.x >= x) {
            attacking = true;            
            if (rng.nextInt(2) == 0) setFrame(0, 5);
            else setFrame(0, 17);
         }
      }
      else {
         if (player.x >= (x - attackRange) &&
               player.x <= x) {
            attacking = true;
            if (rng.nextInt(2) == 0) setFrame(0, 6);
            else setFrame(0, 18);
         }
      }
   }
   
   public void takeHit(int weaponType) {
      // Any hit cancels a pending attack, so that attack's damage is never applied.
      attacking = false;
      // Health is never lowered further once it has reached zero, and a hit on a dead enemy
      // does nothing more, so it cannot score a second kill.
      if (health > 0) {
         health -= player.weaponDamage[weaponType];
      }
      else {
         return;
      }
      
      // On a kill, weapons 0–4 use death variant 13 or 14 by facing, and weapon 5 uses 15 or 16
      // and also shows the sub-sprite at frame 1. The variant check stops score and effect
      // repeating while that animation already shows.
      if (health <= 0) {
         switch (weaponType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               if (facingRight) {
                  if (variants[animSlot] != 13) {
                     addScore();
                     spawnEffect();
                     setFrame(0, 13);
                  }
               }
               else {
                  if (variants[animSlot] != 14) {
                     addScore();
                     spawnEffect();
                     setFrame(0, 14);
                  }
               }
               break;
               
            case 5:                  
               if (facingRight) {
                  if (variants[animSlot] != 15) {
                     addScore();
                     spawnEffect();
                     setFrame(0, 15);
                     subSprite.setPosition(0, x, groundY);
                     subSprite.setMoverFrame(0, 1);
                  }
               }
               else {
                  if (variants[animSlot] != 16) {
                     addScore();
                     spawnEffect();
                     setFrame(0, 16);
                     subSprite.setPosition(0, x, groundY);
                     subSprite.setMoverFrame(0, 1);
                  }
               }
               break;
         }
      }
      else {
         // On a survived hit, the reaction variant depends on weapon type and facing and is set
         // only if not already showing, so a repeated hit does not restart it; weapon 5 also shows
         // the sub-sprite at frame 2.
         switch (weaponType) {
            case 0:
            case 3:
            case 4:
               if (facingRight) {
                  if (variants[animSlot] != 9) { 
                     setFrame(0, 9);
                  }
               }
               else {
                  if (variants[animSlot] != 10) {
                     setFrame(0, 10);
                  }
               }
               break;

            case 1:
               if (facingRight) {
                  if (variants[animSlot] != 7) { 
                     setFrame(0, 7);
                  }
               }
               else {
                  if (variants[animSlot] != 8) { 
                     setFrame(0, 8);
                  }
               }
               break;

            case 2:
               if (facingRight) {
                  if (variants[animSlot] != 11) { 
                     setFrame(0, 11);
                  }
               }
               else {
                  if (variants[animSlot] != 12) { 
                     setFrame(0, 12);
                  }
               }
               break;

            case 5:                  
               if (facingRight) {
                  if (variants[animSlot] != 7) { 
                     setFrame(0, 7);
                     subSprite.setPosition(0, x, groundY);
                     subSprite.setMoverFrame(0, 2);
                  }
               }
               else {
                  if (variants[animSlot] != 8) {
                     setFrame(0, 8);
                     subSprite.setPosition(0, x, groundY);
                     subSprite.setMoverFrame(0, 2);
                  }
               }
               break;               
         }
      }
   }
   
   public void addScore() {
      // Each kill adds one to counters[1] and, by kind, 15 (kind 2), 20 (kind 3) or 10 (others) to
      // counters[2].
      gameScreen.counters[1] += 1;
      switch (kind) {
         case 2:
            gameScreen.counters[2] += 15;
            break;
            
         case 3:
            gameScreen.counters[2] += 20;
            break;
            
         default:
            gameScreen.counters[2] += 10;
      }
   }
   
   public void spawnEffect() {
      // first inactive effect slot, if any
      int freeSpot = -1;
      // Only the first 10 slots are searched; when none is free, the kill spawns no effect.
      for (int i = 0; i < 10; ++i) {
         if (!gameScreen.bricks[i].active) {
            freeSpot = i;
            break;
         }
      }
      if (freeSpot == -1) return;
      gameScreen.bricks[freeSpot].spawn(kind, x);
   }
   
   public void updateActive() {
      if (isPaused()) return;
      
      syncPosition();
      if (respawnPending) {
         setVisible(false);
         // After a death the stagger is 100 per slot index, shorter than init's 500; e.g.
         // spawnDelay 1600 and slot 3 wait 1900.
         cooldown = spawnDelay + 100 * index;
         respawnPending = false;
      }
      
      if (!isVisible()) {
         if (cooldown > 0) cooldown -= Game.midlet.stage.frameTime;
         else {
            respawn();
            setVisible(true);
         }
      }
   }
   
   public void update() {
      // Acts only while not paused, with the screen in state 11 and the enemy visible.
      if (isPaused() ||
            gameScreen.state != 11 || !isVisible()) return;
      
      checkOffscreen();
      
      if (spawnsOffscreen) {
         if (x < (player.x + 160) &&
               x > (player.x - 160)) {
            inRange = true;
         }
         else {
            inRange = false;
         }
      }
      else {
         inRange = true;
      }
      
      if (inRange) {            
         // Variants 7 and above, set for hits, deaths and the second attack pair, cannot turn or
         // trigger an attack and play out first.
         if (health > 0 && variants[animSlot] < 7) {
            updateFacing();
            checkTrigger();
         }
         
         for (int i = 0; i < objectCount; ++i) {
            if (drawables[i] == null ||
                  drawables[i].getState() != 2) continue;

            movers[i].advance(Game.midlet.stage.frameTime);

            x = getPosX(0);
            // When mover 0 finishes its run, the current variant decides what follows.
            if (movers[0].getRemaining() == 0) {
               if (variants[animSlot] >= 5) {
                  if (health > 0) {
                     if (attacking) {
                        if (facingRight) {
                           // Damage lands only if the player is still inside a window that reaches
                           // attackRange/3 behind as well: attackRange 30 covers x-10 to x+30.
                           if (player.x <= (x + attackRange) &&
                                 player.x >= (x - attackRange/3)) {
                              player.energy -= damage;
                              if (player.energy <= 0) {
                                 player.energy = 0;
                              }
                              gameScreen.updateBar();
                           }
                        }
                        else {
                           if (player.x >= (x - attackRange) &&
                                 player.x <= (x + attackRange/3)) {
                              player.energy -= damage;
                              if (player.energy <= 0) {
                                 player.energy = 0;
                              }
                              gameScreen.updateBar();
                           }
                        }
                        attacking = false;
                     }
                     // After any finished attack or hit animation, a living enemy turns to the
                     // player and returns to variant 1 or 2.
                     updateFacing();
                     if (facingRight) setFrame(0, 1);
                     else setFrame(0, 2);
                  }
                  else {
                     // respawn after the cooldown
                     respawnPending = true;
                  }
               }
               else if (variants[animSlot] < 3 && health > 0) {
                  // Variants 0–2 finishing switch to 3 or 4 and mark the enemy as
                  // offscreen-spawned, so from then on it acts only within 160 of the player.
                  spawnsOffscreen = true;
                  if (facingRight) setFrame(0, 3);
                  else setFrame(0, 4);
               }
            }
         }
      }
   }
}

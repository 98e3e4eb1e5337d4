/*
 * Acts as the level's player: reset registers it as GameBase.player, refills health and six weapon
 * slots while Game.options exists, and places its single mover at x 160 on laneOffset. fire reads
 * the selected slot and facing, picks an attack frame, spends ammo and passes a range built from
 * x, segmentWidth, halfSegment or the camera to damageInRange; slot 3 instead starts a free shot
 * owned by the GameLevelScreen. turnRight and every fire branch do nothing while
 * variants[stateIndex] is 5 or more. Every field declared here is static, so values written
 * through this are shared by all instances.
 */
package unnamed;

public class LevelScene extends GameBase {
    public static int maxHealth;
    public static int health;


    /**
     * Set by reset to 5 * (slot + 1), so slots 0 to 5 get 5, 10, 15, 20, 25 and 30.
     */
    public static int[] weaponDamage;
    public static boolean facingRight;

    public static int viewWidth;
    public static int viewHeight;
    /**
     * Set once, on the first reset, to twice the bounds width of mover 0, and halfSegment is half
     * of it, so a width of 24 gives 48 and 24.
     */
    public static int segmentWidth;
    public static int halfSegment;
    public static int stateIndex;
    public static int selectedSlot;
    /**
     * Created once and then kept across resets, unlike weaponDamage, and reset refills each slot
     * to 10.
     */
    public static int[] ammoCounts;

    /**
     * reset runs here, so the new object is GameBase.player as soon as construction ends.
     */
    public LevelScene( GameLevelScreen gameState ) {
        this.gameState = gameState;
        reset();
    }


    /**
     * Registers this as the player before anything else reads GameBase.player. Health, steps and
     * ammo are reset only while Game.options exists.
     */
    public void reset() {
        GameBase.setPlayer( this );

        if( Game.options != null ) {
            this.weaponDamage = new int[6];
            if( this.ammoCounts == null )
                this.ammoCounts = new int[6];

            this.facingRight = true;
            this.selectedSlot = 0;
            this.maxHealth = 100;
            this.health = maxHealth;
            for( int i = 0; i < 6; i++ )
                this.weaponDamage[i] = 5 * (i + 1);

            for( int i = 0; i < 6; i++ )
                this.ammoCounts[i] = 10;
        }

        // x must be set first, because both branches below place mover 0 at x and followPlayer
        // then reads its position.
        this.x = 160;
        // Only the first reset creates mover 0 with frame 3 and measures the view and segment
        // sizes; later resets reuse the mover, move it back to x and restore frame 3.
        if( this.movers == null ) {
            allocate( 1 );
            addMover( 8199, 8192, 3, this.x, this.laneOffset );

            this.viewWidth = Game.view.getWidth();
            this.viewHeight = Game.view.getHeight();
            this.stateIndex = 0;
            this.segmentWidth = this.getBoundsWidth( 0 );
            this.segmentWidth *= 2;
            this.halfSegment = this.segmentWidth / 2;
        }
        else {
            this.setPosition( 0, this.x, this.laneOffset );
            this.setFrame( 0, 3 );
        }

        this.followPlayer();
    }


    /**
     * Blocked while the current variant is 1, or 5 and above; otherwise it faces right, shows
     * frame 1 and keeps mover 0 at x.
     */
    public void turnRight() {
        if( variants[this.stateIndex] != 1  && variants[this.stateIndex] < 5 ) {
            this.facingRight = true;
            this.setFrame( 0, 1 );
            this.setPosition( 0, x, laneOffset );
        }
    }
    /**
     * Acts only while the variant is below 3. GameBase.player is this object after reset, so
     * copying mover 0's x into player.x updates x before setPosition reuses it; frame 3 is used
     * facing right and 4 facing left.
     */
    public void settleIdle() {
        if( variants[this.stateIndex] < 3 ) {
            if( this.facingRight ) {
                GameBase.player.x = getPosX( 0 );
                this.setFrame( 0, 3 );
                this.setPosition( 0, x, laneOffset );
            }
            else {
                GameBase.player.x = getPosX( 0 );
                this.setFrame( 0, 4 );
                this.setPosition( 0, x, laneOffset );
            }
        }
    }

    /**
     * Steps to the next slot, wrapping 5 back to 0, and keeps stepping past slots whose upgrade
     * level is 0; from slot 4, with a level of 0 only at slot 5, it lands on 0.
     */
    public void nextSlot() {
        do {
            this.selectedSlot++;
            if( this.selectedSlot > 5 )
                this.selectedSlot = 0;
        } while( Options.upgradeLevels[ this.selectedSlot ] == 0 );
    }
    /**
     * Any slot other than 0 goes to 0, so from slot 4 it gives 0, not 5.
     */
    public void toggleSlot() {
        if( this.selectedSlot == 0 ) this.selectedSlot = 1;
        else this.selectedSlot = 0;
    }

    /**
     * An empty selected slot is swapped for whichever of slots 0 and 1 has ammo before attacking,
     * and markWeapon is told of the change.
     */
    public void fire() {
        if( this.ammoCounts[ this.selectedSlot ] == 0 ) {
            do { this.toggleSlot(); } while( this.ammoCounts[ this.selectedSlot ] == 0 );
            gameState.markWeapon();
        }


        if( this.ammoCounts[ this.selectedSlot ] != 0 ) {
            // Attack frames, right and left, are 7/8 for slot 1, 9/10 for slot 2, 11/12 for slot
            // 3, 13/14 for slot 4, 15/16 for slot 5 and 5/6 for slot 0 or any other value; each
            // case skips when the variant already equals its frame or is 5 or more.
            switch( this.selectedSlot ) {
                case 1:
                    if( this.facingRight ) {
                        if( variants[this.stateIndex] != 7  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 7 );
                            this.ammoCounts[1]--;

                            // With x 160 and segmentWidth 48 this covers 160 to 208, and the left
                            // branch mirrors it as 112 to 160.
                            this.damageInRange( this.x, this.x + this.segmentWidth, 1 );
                        }
                    }
                    else {
                        if( variants[this.stateIndex] != 8  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 8 );
                            this.ammoCounts[1]--;

                            this.damageInRange( this.x - this.segmentWidth, this.x, 1 );
                        }
                    }
                    break;
                case 2:
                    if( this.facingRight ) {
                        if( variants[this.stateIndex] != 9  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 9 );
                            this.ammoCounts[2]--;

                            // Reaches from x to getCameraX() + 320 when facing right, and from
                            // getCameraX() to x when facing left.
                            this.damageInRange( this.x, this.getCameraX() + 320, 2 );
                        }
                    }
                    else {
                        if( variants[this.stateIndex] != 10  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 10 );
                            this.ammoCounts[2]--;

                            this.damageInRange( this.getCameraX(), this.x, 2 );
                        }
                    }
                    break;
                case 3:
                    if( this.facingRight ) {
                        if( variants[this.stateIndex] != 11  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 11 );
                            // Slot 3 uses ammo only when one of the 5 shots is free. It launches
                            // the first free one, and the facing only picks the frame.
                            for( int i = 0; i < 5; i++ ) {
                                if( !gameState.shots[i].active ) {
                                    this.ammoCounts[3]--;
                                    gameState.shots[i].start();
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        if( variants[this.stateIndex] != 12  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 12 );
                            for( int i = 0; i < 5; i++ ) {
                                if( !gameState.shots[i].active ) {
                                    this.ammoCounts[3]--;
                                    gameState.shots[i].start();
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    if( this.facingRight ) {
                        if( variants[this.stateIndex] != 13  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 13 );
                            this.ammoCounts[4]--;

                            // Both facings hit the same two bands, one on each side, and leave out
                            // the area next to the player: with x 160 and halfSegment 24 these are
                            // 208 to 232 and 88 to 112.
                            this.damageInRange( this.x + this.halfSegment * 2, this.x + this.halfSegment * 3, 4 );
                            this.damageInRange( this.x - this.halfSegment * 3, this.x - this.halfSegment * 2, 4 );
                        }
                    }
                    else {
                        if( variants[this.stateIndex] != 14  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 14 );
                            this.ammoCounts[4]--;

                            this.damageInRange( this.x + this.halfSegment * 2, this.x + this.halfSegment * 3, 4 );
                            this.damageInRange( this.x - this.halfSegment * 3, this.x - this.halfSegment * 2, 4 );
                        }
                    }
                    break;
                case 5:
                    if( this.facingRight ) {
                        if( variants[this.stateIndex] != 15  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 15 );
                            this.ammoCounts[5]--;

                            // Both facings hit the same span, getCameraX() to getCameraX() + 320,
                            // whatever x is.
                            this.damageInRange( this.getCameraX(), this.getCameraX() + 320, 5 );
                        }
                    }
                    else {
                        if( variants[this.stateIndex] != 16  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 16 );
                            this.ammoCounts[5]--;

                            this.damageInRange( this.getCameraX(), this.getCameraX() + 320, 5 );
                        }
                    }
                    break;
                default:
                    // Slot 0 spends no ammo here.
                    if( this.facingRight ) {
                        if( variants[this.stateIndex] != 5  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 5 );
                            // Reaches less behind than ahead: x 160, halfSegment 24 and
                            // segmentWidth 48 give 148 to 192, and the left branch gives 128 to
                            // 172.
                            this.damageInRange( this.x - this.halfSegment / 2, this.x + this.segmentWidth * 2 / 3, 0 );
                        }
                    }
                    else {
                        if( variants[this.stateIndex] != 6  && variants[this.stateIndex] < 5 ) {
                            this.setFrame( 0, 6 );
                            this.damageInRange( this.x - this.segmentWidth * 2 / 3, this.x + this.halfSegment / 2, 0 );
                        }
                    }
                    break;
            }
        }
        else if( gameState.gameState == 3  ||  gameState.gameState == 7 ) {
            gameState.spawnTimer = 1000;
            gameState.isActive = false;
        }
    }

    // hits every sprite whose x lies within [from, to]
    public void damageInRange( int from, int to, int weapon ) {
        // Hits only sprites whose cooldown is 0 or below. Both ends of the range are inclusive.
        for( int i = 0; i < GameBase.enemies.length; i++ )
            if( GameBase.enemies[i].cooldown <= 0 )
                if( GameBase.enemies[i].x >= from  &&  GameBase.enemies[i].x <= to )
                    GameBase.enemies[i].takeHit( weapon );
    }

    /**
     * player is this object after reset, so x is refreshed from mover 0 before the base method
     * runs.
     */
    public void followPlayer() {
        GameBase.player.x = GameBase.player.getPosX( 0 );
        super.followPlayer();
    }
    /**
     * Works only while in bounds and in phase 11, and only on object slots whose drawable is in
     * state 2.
     */
    public void updateAnimations()
    {
        if( !this.isOutOfBounds() )
        {
            if( gameState.currentPhase == 11 )
            {
                for( int i = 0; i < this.objectCount; i++ ) {
                    if (this.drawables[i] != null) {
                        if (this.drawables[i].getState() == 2) {
                            if( gameState.gameState == 2  ||  gameState.gameState == 6 ) {
                                // In game states 2 and 6, a blocked player is set to frame 3 or 4
                                // by facing before its mover advances.
                                if( gameState.blocked ) {
                                    if( this.facingRight ) this.setFrame( 0, 3 );
                                    else this.setFrame( 0, 4 );
                                }
                            }

                            // Movement uses the stage's frameTime, and followPlayer runs after
                            // each step so player.x tracks the mover.
                            this.movers[i].advance( Game.midlet.stage.frameTime );
                            this.followPlayer();
                            // When the mover has no distance left, the frame returns to 3 or 4 by
                            // facing.
                            if( this.movers[i].getRemaining() == 0 ) {
                                if (this.facingRight) this.setFrame(0, 3);
                                else this.setFrame(0, 4);
                            }
                        }
                    }
                }
            }
        }
    }
}

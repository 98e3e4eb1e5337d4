/*
 * Drives the player's single sprite and weapons, taking energy, per-weapon damage and ammo from
 * Options. The sprite's variant encodes both facing and pose: 1 to 4 are turn and idle poses, 5 to
 * 16 are attack poses for each weapon and facing. Any action is refused while the variant is 5 or
 * more, and updateAnimations returns the sprite to idle 3 or 4 once its mover finishes. Firing
 * picks a pose, plays a sound, spends ammo, and either hits enemies whose x lies in a range or
 * starts a shot from gameScreen. All fields are static and shared by every instance.
 */
package unnamed;

public class PlayerWeapons extends Entity {
  /**
   * Derived once from the sprite width w: shotWidth is 2w and halfShotWidth is w.
   */
  public static int halfShotWidth;
  public static int shotWidth;
  public static boolean facingRight;
  public static int energy;
  public static int maxEnergy;
  public static int mainResourceId;
  public static int mainResourceType;
  /**
   * Set to 0 in reset; variants[stateIndex] is the player sprite's current variant.
   */
  public static int stateIndex;
  public static int[] weaponDamage;
  public static int selectedWeapon;
  public static int[] ammo;

  public PlayerWeapons(GameScreen screen)
  {
    Entity.gameScreen = screen;
    reset();
  }

  /**
   * Weapon data is rebuilt only when save data exists. Ammo keeps its array but is refilled from
   * Options. Damage is level x 5 x (slot+1); for example, level 2 in slot 3 gives 40.
   */
  public void reset() {
    Entity.register(this);

    if (Game.options != null)
    {
      weaponDamage = new int[6];
      if (ammo == null)
        ammo = new int[6];

      facingRight = true;
      selectedWeapon = 0;
      // Energy scales with upgrade slot 6; level 3 gives 300.
      maxEnergy = Options.upgradeLevels[6] * 100;
      energy = maxEnergy;

      for (int i = 0; i < 6; i++)
        weaponDamage[i] = (Options.upgradeLevels[i] * 5 * (i + 1));

      for (int i = 0; i < 6; i++)
        ammo[i] = Options.resources[i];
    }

    x = 160;

    // The sprite is built only on the first reset; later resets move it back and show variant 3.
    if (movers == null)
    {
      allocate(1);

      addMover(8199, 8192, 3, x, groundY);

      // Loading through addMover leaves Assets reporting this resource, which these two lines
      // keep.
      mainResourceId = Assets.currentId();
      mainResourceType = Assets.currentType();

      stateIndex = 0;

      // A width of 24 gives shotWidth 48 and halfShotWidth 24; both stay fixed from here on.
      shotWidth = (getBoundsWidth(0) * 2);
      halfShotWidth = (shotWidth / 2);
    }
    else
    {
      setPosition(0, x, groundY);
      setFrame(0, 3);
    }

    syncPosition();
  }

  public void turnRight()
  {
    // Turning is refused out of bounds, during an attack pose (5 or more) or while already turning
    // right (1).
    if ((!isOutOfBounds()) && (variants[stateIndex] < 5) && (variants[stateIndex] != 1))
    {
      // The effect plays only on a real change of facing.
      if ((!facingRight) && (effects != null))
        effects.play();

      facingRight = true;

      setFrame(0, 1);
      setPosition(0, x, groundY);
    }
  }

  public void turnLeft()
  {
    if (isOutOfBounds())
      return;

    // In mode 0 a new left turn needs player.x above halfShotWidth, and a left turn already under
    // way settles to idle once player.x drops below it.
    if (gameScreen.mode == 0)
    {
      if (variants[stateIndex] == 2)
      {
        if (player.x < halfShotWidth)
          settleIdle();
      }
      else if ((variants[stateIndex] < 5) && (player.x > halfShotWidth))
      {
        if ((facingRight) && (effects != null))
          effects.play();

        facingRight = false;

        setFrame(0, 2);
        setPosition(0, x, groundY);
      }
    }
    else if ((variants[stateIndex] < 5) && 
      (variants[stateIndex] != 2))
    {
      if ((facingRight) && (effects != null))
        effects.play();

      facingRight = false;

      setFrame(0, 2);
      setPosition(0, x, groundY);
    }
  }

  public void settleIdle()
  {
    // Only turn poses, below 3, settle; idle and attack poses are left as they are, and player.x
    // takes the sprite's x first.
    if (variants[stateIndex] < 3)
      if (facingRight)
      {
        player.x = getPosX(0);

        setFrame(0, 3);
        setPosition(0, x, groundY);
      }
      else
      {
        player.x = getPosX(0);

        setFrame(0, 4);
        setPosition(0, x, groundY);
      }
  }

  public void selectPrevWeapon()
  {
    do
    {
      // Skips weapons at upgrade level 0, wrapping from 0 to 5; at least one level must be nonzero
      // or the loop never ends.
      selectedWeapon -= 1;
      if (selectedWeapon < 0)
        selectedWeapon = 5;
    }
    while (Options.upgradeLevels[selectedWeapon] == 0);
  }

  public void selectNextWeapon()
  {
    do
    {
      // Same skipping as selectPrevWeapon, wrapping from 5 to 0.
      selectedWeapon += 1;
      if (selectedWeapon > 5)
        selectedWeapon = 0;
    }
    while (Options.upgradeLevels[selectedWeapon] == 0);
  }

  public void fireWeapon()
  {
    // An empty weapon cycles forward to the next one with ammo and gameScreen is told of the
    // change; some selectable weapon must have ammo.
    if (ammo[selectedWeapon] == 0)
    {
      do 
      {
        selectNextWeapon();
      }
      while (ammo[selectedWeapon] == 0);

      gameScreen.markWeapon();
    }

    if (ammo[selectedWeapon] == 0)
      return;

    switch (selectedWeapon)
    {
    // Weapon 1 hits one shotWidth on the facing side: x 160 and shotWidth 48 give 160 to 208
    // facing right, 112 to 160 facing left.
    case 1:
      if (facingRight)
      {
        if ((variants[stateIndex] < 5) && (variants[stateIndex] != 7))
        {
          setFrame(0, 7);

          Game.audio.playSound(1);

          ammo[1] -= 1;
          damageInRange(x, x + shotWidth, 1);
        }

      }
      else if ((variants[stateIndex] < 5) && (variants[stateIndex] != 8))
      {
        setFrame(0, 8);

        Game.audio.playSound(1);

        ammo[1] -= 1;
        damageInRange(x - shotWidth, x, 1);
      }

      break;
    // Weapon 2 reaches from the player to the screen edge on the facing side, taking the camera x
    // as the left edge and 320 beyond it as the right.
    case 2:
      if (facingRight)
      {
        if ((variants[stateIndex] < 5) && (variants[stateIndex] != 9))
        {
          setFrame(0, 9);

          Game.audio.playSound(2);

          ammo[2] -= 1;
          damageInRange(x, getCameraX() + 320, 2);
        }

      }
      else if ((variants[stateIndex] < 5) && (variants[stateIndex] != 10))
      {
        setFrame(0, 10);

        Game.audio.playSound(2);

        ammo[2] -= 1;
        damageInRange(getCameraX(), x, 2);
      }

      break;
    case 3:
      if (facingRight)
      {
        if ((variants[stateIndex] < 5) && (variants[stateIndex] != 11))
        {
          setFrame(0, 11);

          Game.audio.playSound(3);

          // Uses the first inactive shot of three; ammo is spent only if one is free.
          for (int i = 0; i < 3; i++)
          {

            if (!gameScreen.shots[i].active)
            {
              ammo[3] -= 1;
              gameScreen.shots[i].start();
              break;
            }
          }

        }

      }
      else if ((variants[stateIndex] < 5) && (variants[stateIndex] != 12))
      {
        setFrame(0, 12);

        Game.audio.playSound(3);

        for (int i = 0; i < 3; i++)
        {

          if (!gameScreen.shots[i].active)
          {
            ammo[3] -= 1;
            gameScreen.shots[i].start();
            break;
          }
        }

      }

      break;
    // Weapon 4 hits both sides whatever the facing: halfShotWidth 24 and x 160 give 176 to 217 and
    // 103 to 144, leaving a gap around the player.
    case 4:
      if (facingRight)
      {
        if ((variants[stateIndex] < 5) && (variants[stateIndex] != 13))
        {
          setFrame(0, 13);

          Game.audio.playSound(4);

          ammo[4] -= 1;
          damageInRange(x + halfShotWidth * 7 / 10, x + halfShotWidth * 24 / 10, 4);
          damageInRange(x - halfShotWidth * 24 / 10, x - halfShotWidth * 7 / 10, 4);
        }

      }
      else if ((variants[stateIndex] < 5) && (variants[stateIndex] != 14))
      {
        setFrame(0, 14);

        Game.audio.playSound(4);

        ammo[4] -= 1;
        damageInRange(x + halfShotWidth * 7 / 10, x + halfShotWidth * 24 / 10, 4);
        damageInRange(x - halfShotWidth * 24 / 10, x - halfShotWidth * 7 / 10, 4);
      }

      break;
    // Weapon 5 hits every enemy in the visible span.
    case 5:
      if (facingRight)
      {
        if ((variants[stateIndex] < 5) && (variants[stateIndex] != 15))
        {
          setFrame(0, 15);

          Game.audio.playSound(5);

          ammo[5] -= 1;
          damageInRange(getCameraX(), getCameraX() + 320, 5);
        }

      }
      else if ((variants[stateIndex] < 5) && (variants[stateIndex] != 16))
      {
        setFrame(0, 16);

        Game.audio.playSound(5);

        ammo[5] -= 1;
        damageInRange(getCameraX(), getCameraX() + 320, 5);
      }

      break;
    // Weapon 0 spends no ammo; facing right with halfShotWidth 24, shotWidth 48 and x 160, it hits
    // 148 to 192, reaching further forward than behind.
    default:
      if (facingRight)
      {
        if ((variants[stateIndex] < 5) && (variants[stateIndex] != 5))
        {
          setFrame(0, 5);

          Game.audio.playSound(0);

          damageInRange(x - halfShotWidth / 2, x + shotWidth * 2 / 3, 0);
        }

      }
      else if ((variants[stateIndex] < 5) && (variants[stateIndex] != 6))
      {
        setFrame(0, 6);

        Game.audio.playSound(0);

        damageInRange(x - shotWidth * 2 / 3, x + halfShotWidth / 2, 0);
      }

    }
  }

  /**
   * Refreshes each enemy's x first, so range checks use the drawn position. Enemies still cooling
   * down are skipped, and both range ends are inclusive.
   */
  public void damageInRange(int low, int high, int weapon)
  {
    for (int i = 0; i < enemies.length; i++)
    {
      enemies[i].x = enemies[i].getPosX(0);
      if ((enemies[i].cooldown <= 0) && 
        (enemies[i].x >= low) && 
        (enemies[i].x <= high))
      {
        enemies[i].takeHit(weapon);
      }
    }
  }

  public void syncPosition()
  {
    // Copies the sprite's x into player.x before Entity's own sync.
    player.x = player.getPosX(0);

    super.syncPosition();
  }

  public void updateAnimations() {
    if (isPaused()) return;

    // Replaces the inherited sequence and looping logic: movers advance only in gameScreen state
    // 11, and a finished non-idle pose returns to idle 3 or 4 by facing.
    if (gameScreen.state == 11)
    {
      for (int i = 0; i < objectCount; i++)
      {
        if ((drawables[i] != null) && (drawables[i].getState() == 2))
        {
          // The check comes before advance, so the idle switch lands on the tick after the mover
          // finishes.
          if (movers[i].getRemaining() == 0)
            if ((variants[stateIndex] != 3) && 
              (variants[stateIndex] != 4))
            {
              if (facingRight)
                setFrame(0, 3);
              else
                setFrame(0, 4);

            }

          movers[i].advance(Game.midlet.stage.frameTime);

          // Updates player.x after each advance, so range checks see the moved sprite.
          syncPosition();
        }
      }

    }
  }
}

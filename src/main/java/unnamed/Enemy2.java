/*
 * Runs one enemy that stays hidden for a cooldown, then appears at the edge of the view, walks in,
 * attacks the player when in reach, and reacts to hits until it dies and hides again. The
 * constructor calls reset, which builds the movers and the extra sprite layer once and fills the
 * shared damage and health tables. After that, updateRespawn counts the cooldown down and brings
 * the enemy back, and updateAnimations advances its animation and settles each attack or death
 * when an animation finishes. takeHit, recordKill and spawnEffect carry a player's blow into the
 * enemy's health, the shared counters and the hazard list. The fields waiting, triggered,
 * spawnsOffscreen and health hand the enemy's state between these calls.
 */
package unnamed;

import java.util.Random;

/**
 * 敌人类
 * 
 */
public class Enemy2 extends GameBase {

    /**
     * Second layer, added to gameState once; only hits of type 5 move it onto the enemy and change
     * its frame.
     */
    public WaveLevel sprite;
    /**
     * Shared by every enemy and indexed by variant. Each reset rewrites all four entries, and
     * respawn copies one entry into damage.
     */
    public static int[] damages = new int[4];
    /**
     * Indexed by variant like damages. Because respawn sets variant to 0, a respawned enemy starts
     * with healths[0].
     */
    public static int[] healths = new int[4];
    /**
     * Delay before the next respawn. It is 0 for the first half of the enemies, and updateRespawn
     * reloads cooldown from it after a death.
     */
    public int baseCooldown;
    public int index;
    public int variant;
    public boolean facingRight;
    /**
     * Set when an approach animation ends, which limits updateAnimations to the range of 160
     * around the player. respawn clears it.
     */
    public boolean spawnsOffscreen;
    /**
     * Set when a death animation ends, and read once by updateRespawn, which then hides the enemy
     * and starts the cooldown.
     */
    public boolean waiting;
    /**
     * True from the moment an attack animation starts until that animation ends, the enemy is hit,
     * or the player's health reaches 0.
     */
    public boolean triggered;
    /**
     * Counted down by the stage's frameTime while the enemy is hidden; the enemy respawns once it
     * is 0 or less.
     */
    public int cooldown;
    public int health;
    public int damage;
    /**
     * Index into the inherited variants array, whose entry is compared with the same numbers
     * passed to setFrame(0, ...).
     */
    public int animIndex;
    public boolean inRange;
    /**
     * Set from random.nextInt(2): 0 places the enemy left of the view, 1 places it right of the
     * view.
     */
    public int side;
    /**
     * Width of mover 0, shared by all enemies and recomputed on every reset.
     */
    public static int spriteWidth;
    /**
     * Half of spriteWidth, e.g. a width of 40 gives a reach of 20.
     */
    public static int attackRange;
    
    /**
     * 创建敌人
     * 
     * @param count 未使用
     * @param rand 随机数生成器
     * @param id 敌人编号
     */
    public Enemy2(int count, Random rand, int id)
    {
        // random must be set before reset so the generator exists for later respawns. The count
        // argument is never read.
        random = rand;
        this.index = id;
        reset();
        // Registers this enemy under its id only after reset has built its movers.
        GameBase.setEnemy(id, this);
    }
    
    /**
     * 重置并产生敌人
     */
    public void reset() {
        initSprites();
        followPlayer();
        setVisible(false);
        // Spreads out the first appearances by index, e.g. index 3 with baseCooldown 0 waits 1500
        // before its first respawn.
        cooldown = baseCooldown + 500 * index;
        // baseCooldown can go negative at high spawnLevel or tier, e.g. spawnLevel 40 gives 2000
        // - 1600 - 20*tier.
        if (cooldown < 0) {
            cooldown = 0;
        }
    }
    
    /**
     * 初始化对象
     */
    public void initSprites() {

        // Only the first reset allocates the movers and adds the sprite layer to gameState. Later
        // resets just restore frames and positions, so the layer is never added twice.
        if (movers == null) {

            allocate(2);

            // Mover 0 starts in frame 1 at the current x, on laneOffset.
            addMover(9220, 9216, 1, x, laneOffset);

            this.sprite = new WaveLevel();
            this.sprite.allocate(1);
            this.sprite.addMover(8204, 8197, 0, x, laneOffset);
            this.sprite.setDepth(26);
            gameState.add(this.sprite);
        } 
        else {
            setFrame(0, 1);
            setPosition(0, x, laneOffset);
            sprite.setFrame(0, 0);
            sprite.setPosition(0, x, laneOffset);
        }
        
        // Read after the mover exists, since the width comes from mover 0's bounds.
        spriteWidth = getBoundsWidth(0);
        attackRange = spriteWidth / 2;
        
        // The first half of the enemies, by index, respawn with no base delay; the rest wait a
        // cooldown that shrinks with spawnLevel and tier.
        if (index < GameLevelScreen.enemyCount / 2) {
            baseCooldown = 0;
        }
        else {
            // E.g. spawnLevel 10 and tier 2 give 2000 - 400 - 40 = 1560.
            baseCooldown = 2000 - (40 * Options.spawnLevel) - (20 * gameState.tier);
        }

        // These static tables are rebuilt on each reset from the current options and stage, so a
        // change in tier shows up at the next reset of any enemy.
        damages[0] = 10 * Options.damageLevel + 2 * gameState.tier;
        damages[1] = 10 * Options.damageLevel + 2 * gameState.tier;
        damages[2] = 12 * Options.damageLevel + 3 * gameState.tier;
        damages[3] = 15 * Options.damageLevel + 4 * gameState.tier;

        // E.g. healthLevel 2 and tier 1 give healths[0] = 50 and healths[2] = 75.
        healths[0] = 20 * Options.healthLevel + 10 * gameState.tier;
        healths[1] = 25 * Options.healthLevel + 12 * gameState.tier;
        healths[2] = 30 * Options.healthLevel + 15 * gameState.tier;
        healths[3] = 25 * Options.healthLevel + 12 * gameState.tier;
    }

    /**
     * 设置敌人的初始状态
     */
    public void respawn() {

        // 特定关卡类型下恢复玩家生命
        if (gameState.gameState == 1 || gameState.gameState == 5) {
            // In these game states, every respawn of any enemy refills the player to maxHealth and
            // redraws the health bar.
            player.health = player.maxHealth;
            gameState.refillHealthBar();
        }
        this.waiting = false;
        this.triggered = false;
        this.animIndex = 0;
        this.variant = 0;
        this.health = healths[variant];
        this.damage = damages[variant];
        // spawnsOffscreen and facingRight are both cleared just before, so only the last else branch
        // below runs on respawn: the enemy is placed one sprite width past the right edge of the
        // 320-wide view.
        this.spawnsOffscreen = false;
        this.facingRight = false;

                
        if (spawnsOffscreen) {
            // 随机选择屏幕外较远的位置
            if (facingRight) {
                // Picks which side of the view the enemy appears on.
                this.side = random.nextInt(2);
                if (side == 0) {
                    // E.g. camera 1000 and width 40 give x between 681 and 960, which is left of
                    // the view.
                    x = getCameraX() - spriteWidth - random.nextInt(320 - spriteWidth);
                }
                else {
                    // E.g. camera 1000 and width 40 give x between 1360 and 1639, which is right
                    // of the view.
                    x = getCameraX() + 320 + spriteWidth + random.nextInt(320 - spriteWidth);
                }
                
                // variant picks the pair of frame ids; the fourth argument is 3 here and 4 in the
                // branch that faces left.
                switch (variant)
                {
                    case 1:
                        placeMover(0, 9221, 9217, 3, x, laneOffset);
                        break;
                        
                    case 2:
                        placeMover(0, 9222, 9218, 3, x, laneOffset);
                        break;
                    case 3:
                        placeMover(0, 9223, 9219, 3, x, laneOffset);
                        break;
                    case 0:
                    default:
                        placeMover(0, 9220, 9216, 3, x, laneOffset);
                        break;
                }
                
            }
            else {
                this.side = random.nextInt(2);
                if (side == 0) {
                    x = getCameraX() - spriteWidth - random.nextInt(320 - spriteWidth);
                }
                else {
                    x = getCameraX() + 320 + spriteWidth + random.nextInt(320 - spriteWidth);
                }
                
                switch (variant)
                {
                    case 1:
                        placeMover(0, 9221, 9217, 4, x, laneOffset);
                        break;
                        
                    case 2:
                        placeMover(0, 9222, 9218, 4, x, laneOffset);
                        break;
                    case 3:
                        placeMover(0, 9223, 9219, 4, x, laneOffset);
                        break;
                    case 0:
                    default:
                        placeMover(0, 9220, 9216, 4, x, laneOffset);
                        break;
                }
            }

        }
        else {
            if (facingRight) {
                // Starts just past the left edge, so a right-facing enemy walks into view.
                x = getCameraX() - spriteWidth;
                switch (variant)
                {
                    case 1:
                        placeMover(0, 9221, 9217, 1, x, laneOffset);
                        break;
                        
                    case 2:
                        placeMover(0, 9222, 9218, 1, x, laneOffset);
                        break;
                    case 3:
                        placeMover(0, 9223, 9219, 1, x, laneOffset);
                        break;
                    default:
                        placeMover(0, 9220, 9216, 1, x, laneOffset);
                        break;
                }
            }
            else {
                // Starts one sprite width past the right edge, e.g. camera 1000 and width 40 give
                // x = 1360.
                x = getCameraX() + 320 + spriteWidth;
                switch (variant)
                {
                    case 1:
                        placeMover(0, 9221, 9217, 2, x, laneOffset);
                        break;
                        
                    case 2:
                        placeMover(0, 9222, 9218, 2, x, laneOffset);
                        break;
                    case 3:
                        placeMover(0, 9223, 9219, 2, x, laneOffset);
                        break;
                        
                    case 0:
                    default:
                        placeMover(0, 9220, 9216, 2, x, laneOffset);
                        break;
                }
            }
        }
    }

    /**
     * 重新产生敌人，如果玩家在远距离
     */
    public void respawnIfFar()
    {
        // Uses a strict distance, so an enemy exactly 320 from the player is not moved.
        if (x > player.x + 320) {
            respawn();
        }
        else if (x < player.x - 320) {
            respawn();
        }
    }

    /**
     * 回头，当跟踪玩家时
     */
    public void updateFacing()
    {
        // When x equals player.x, the facing is left as it is.
        if (x > player.x) {
            if (facingRight) {
                this.facingRight = false;
            }
        }
        else if (x < player.x) {
            if (!facingRight) {
                this.facingRight = true;
            }
        }
    }

    /**
     * 触发攻击
     */
    public void updateTrigger()
    {
        if (!triggered) {
            if (facingRight) {
                // Facing right, the attack starts when the player is between x and x +
                // attackRange, e.g. 100 to 120 for x = 100 and a reach of 20.
                if (player.x <= x + attackRange && player.x >= x) {
                    this.triggered = true;
                    // 随机左边攻击动画
                    if (random.nextInt(2) == 0) {
                        setFrame(0, 5);
                    }
                    else {
                        setFrame(0, 17);
                    }
                }
            }
            else {
                // Facing left, the window is mirrored: from x - attackRange up to x.
                if (player.x >= x - attackRange && player.x <= x) {
                    this.triggered = true;
                    // 随机右边攻击动画
                    if (random.nextInt(2) == 0) {
                        setFrame(0, 6);
                    }
                    else {
                        setFrame(0, 18);
                    }
                }
            }
        }

        // Checked after the trigger step, so an attack started in this same call is cancelled at
        // once if the player is already dead.
        if (player.health <= 0)
        {
            triggered = false;
            if (facingRight)
            {
                setFrame(0, 1);
            }
            else
            {
                setFrame(0, 2);
            }
        }
    }

    /**
     * 接受一次攻击
     * 
     * @param hitType 攻击类型
     */
    public void takeHit(int hitType)
    {
        // Any hit cancels an attack that has started, so the damage is never applied when the
        // attack animation ends.
        triggered = false;
        if (health > 0) {
            health -= player.weaponDamage[hitType];
        }
        else {
            // Once health is 0 or less, further hits change nothing, so a kill is counted only
            // once.
            return;
        }

        // E.g. health 20 and a weapon damage of 25 leave -5, so the death branch runs.
        if (health <= 0)
        {
            switch (hitType)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    if (facingRight)
                    {
                        // The frame check keeps a second call from counting the kill again if the
                        // enemy already shows its death frame.
                        if (variants[animIndex] != 13)
                        {
                            recordKill();
                            // In game states 0 and 4 the kill is counted but no hazard effect is
                            // spawned.
                            if (gameState.gameState != 0 && gameState.gameState != 4)
                            {
                                spawnEffect();
                            }
                            
                            setFrame(0, 13);
                        }
                    }
                    else
                    {
                        if (variants[animIndex] != 14)
                        {
                            recordKill();
                            if (gameState.gameState != 0 && gameState.gameState != 4)
                            {
                                spawnEffect();
                            }
                            
                            setFrame(0, 14);
                        }
                    }
                    break;
                case 5:
                    if (facingRight)
                    {
                        if (variants[animIndex] != 15) {

                            recordKill();
                            if (gameState.gameState != 0 && gameState.gameState != 4)
                            {
                                spawnEffect();
                            }
                            
                            setFrame(0, 15);
                            // Only hit type 5 moves the extra sprite layer onto the enemy and
                            // shows its frame 1 over the death frame.
                            sprite.setPosition(0, x, laneOffset);
                            sprite.setMoverFrame(0, 1);
                        }
                    }
                    else {

                        if (variants[animIndex] != 16) {

                            recordKill();
                            if (gameState.gameState != 0 && gameState.gameState != 4)
                            {
                                spawnEffect();
                            }
                            
                            setFrame(0, 16);
                            sprite.setPosition(0, x, laneOffset);
                            sprite.setMoverFrame(0, 1);
                        }
                    }
                    break;
            }
        }
        else {

            // Hurt frames by hit type: 0, 3 and 4 use 9/10; 1 and 5 use 7/8; 2 uses 11/12. A hit
            // type outside 0 to 5 lowers health and changes no frame.
            switch (hitType)
            {
                case 0:
                case 3:
                case 4:
                    if (facingRight)
                    {
                        if (variants[animIndex] != 9)
                            setFrame(0, 9);
                    }
                    else
                    {
                        if (variants[animIndex] != 10)
                            setFrame(0, 10);
                    }
                    break;
                case 1:
                    if (facingRight)
                    {
                        if (variants[animIndex] != 7)
                            setFrame(0, 7);
                    }
                    else
                    {
                        if (variants[animIndex] != 8)
                            setFrame(0, 8);
                    }
                    break;
                case 2:
                    if (facingRight)
                    {
                        if (variants[animIndex] != 11)
                            setFrame(0, 11);
                    }
                    else
                    {
                        if (variants[animIndex] != 12)
                            setFrame(0, 12);
                    }
                    break;
                case 5:
                    if (facingRight)
                    {
                        if (variants[animIndex] != 7) {
                            setFrame(0, 7);
                            sprite.setPosition(0, x, laneOffset);
                            // Hit type 5 also shows frame 2 of the extra layer on the enemy when
                            // it is only hurt.
                            sprite.setMoverFrame(0, 2);
                        }
                    }
                    else
                    {
                        if (variants[animIndex] != 8) {
                            setFrame(0, 8);
                            sprite.setPosition(0, x, laneOffset);
                            sprite.setMoverFrame(0, 2);
                        }
                    }
                    break;
            }
        }
    }
    

    /**
     * 记录一个击杀
     */
    public void recordKill()
    {
        // counters[1] grows by one per kill, and counters[2] grows by 10, 15 or 20 depending on
        // variant.
        gameState.counters[1]++;
        
        switch (variant)
        {
            case 2:
                gameState.counters[2] += 15;
                break;
            case 3:
                gameState.counters[2] += 20;
                break;
            case 1:
            case 0:
            default:
                gameState.counters[2] += 10;
                break;
        }
    }
    
    /**
     * 在第一个空闲的位置产生效果
     */
    public void spawnEffect()
    {
        // The loop bound of 1 means only hazards[0] is examined; if it is already active, no
        // effect is started.
        for (int i = 0; i < 1; i++)
        {
            if (!gameState.hazards[i].active)
            {
                gameState.hazards[i].activate(variant, x);
                break;
            }
        }
    }
    
    /**
     * 等待重生
     */
    public void updateRespawn()
    {
        if (!isPaused())
        {
            followPlayer();

            // A finished death is turned into a hidden enemy that waits baseCooldown, without the
            // per-index stagger that reset adds.
            if (waiting) {
                setVisible(false);
                this.cooldown = baseCooldown;
                waiting = false;
            }

            if (!isVisible()) {
                if (cooldown > 0)
                {
                    // E.g. a cooldown of 1560 and a frameTime of 60 take 26 calls before the enemy
                    // respawns.
                    cooldown -= Game.midlet.stage.frameTime;
                }
                else {
                    respawn();
                    // The enemy is shown only after respawn has placed it, so it never appears at
                    // its old position.
                    setVisible(true);
                }
            }
        }
    }

    /**
     * 更新动画
     */
    public void updateAnimations()
    {
        if (!isPaused())
        {
            // Nothing moves unless the game is in phase 11 and the enemy is visible.
            if (gameState.currentPhase == 11 && isVisible())
            {
                respawnIfFar();

                if (this.spawnsOffscreen) {
                    // An enemy that spawns off-screen is only processed while within 160 units of the
                    // player; the others are always processed.
                    if (x < player.x + 160 && x > player.x - 160)
                    {
                        inRange = true;
                    }
                    else
                    {
                        inRange = false;
                    }
                }
                else
                {
                    inRange = true;
                }

                if (inRange)
                {
                    // Only a living enemy in an early frame, below 7, can start an attack.
                    if (health > 0 && variants[animIndex] < 7)
                    {
                        updateTrigger();
                    }
                    
                    // 更新动画
                    for (int i = 0; i < objectCount; i++) {

                        // Only entries whose drawable reports state 2 are advanced. x then follows
                        // mover 0's position, so the range checks use where the animation moved
                        // the enemy.
                        if (drawables[i] != null && drawables[i].getState() == 2)
                        {
                            movers[i].advance(Game.midlet.stage.frameTime);
                            x = getPosX(0);

                            // 动画回到第一帧时处理状态
                            if (movers[0].getRemaining() == 0) {
                                // Frames 5 and above cover attacks, hurts and deaths, so an ended
                                // animation here settles the outcome.
                                if (variants[animIndex] >= 5)
                                {
                                    if (health > 0)
                                    {
                                        if (triggered)
                                        {
                                            if (facingRight) {
                                                // The hit lands only if the player is still close:
                                                // for x = 100 and a reach of 20, that is 94 to 120,
                                                // since 20 / 3 is 6.
                                                if (player.x <= x + attackRange && player.x >= x - attackRange / 3)
                                                {
                                                    player.health -= damage;
                                                    if (player.health <= 0)
                                                        player.health = 0;
                                                    gameState.updateHealthBar();
                                                }
                                            }
                                            else
                                            {
                                                if (player.x >= x - attackRange && player.x <= x + attackRange / 3)
                                                {
                                                    player.health -= damage;
                                                    if (player.health <= 0)
                                                        player.health = 0;
                                                    gameState.updateHealthBar();
                                                }
                                            }
                                            triggered = false;
                                        }

                                        // After any attack or hurt animation, the enemy turns
                                        // toward the player and returns to its walk frame.
                                        updateFacing();
                                        if (facingRight)
                                        {
                                            setFrame(0, 1);
                                        }
                                        else
                                        {
                                            setFrame(0, 2);
                                        }
                                    }
                                    else
                                    {
                                        // A death animation has ended; updateRespawn will hide the
                                        // enemy.
                                        waiting = true;
                                    }
                                }
                                else if (variants[animIndex] < 3)
                                {
                                    if (health > 0)
                                    {
                                        // Frames 0 to 2 are the first approach; when one ends, the
                                        // enemy switches to frame 3 or 4 and from then on is only
                                        // processed near the player.
                                        spawnsOffscreen = true;
                                        
                                        if (facingRight)
                                        {
                                            setFrame(0, 3);
                                        }
                                        else
                                        {
                                            setFrame(0, 4);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

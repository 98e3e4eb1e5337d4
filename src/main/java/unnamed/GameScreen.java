package unnamed;

import javax.microedition.lcdui.Graphics;
import java.util.Random;

/**
 * Game round screen. Setup runs in three countdown phases (layers, entities, texts), and update()
 * then drives a state machine: 11 playing, 12 pause menu, 13 finished. Most fields are static so
 * entities can reach them, and release() clears them.
 */
public class GameScreen extends Stage {
	public boolean finished;
	public int menuIndex;
	public static PlayerWeapons player;
	public static Enemy[] enemies;
	public static Scroller scroller;
	public static Actor actor;
	public static Level2[] shots;
	public static Brick[] bricks;
	public static ScrollScene scrollScene;
	public static ObjectLayer hudLayer, resultLayer, pauseLayer;
	public static TextPanel hudText, resultText, menuText;
	public int barStart;          // index of the first energy bar cell in the HUD layer
	public static Random random;
	public static Options options;
	public static int mode;       // selected game mode
	public static int lane;       // scroller pattern index (0-2)
	public static int enemyCount; // number of enemies
	public static int level;      // selected level
	public static int state;      // 11 = playing, 12 = pause menu, 13 = finished
	public static int[] limits;   // mode-specific goals
	public static int[] counters; // mode-specific counters
	public int timer;             // countdown timer
	public boolean halted;

	// ============================================================
	// Constructor
	// ============================================================

	public GameScreen() {
		// The shared Random is created first because Scroller, Actor and every Enemy take this
		// same instance later.
		random = new Random();
		options = Game.options;

		// Options are loaded at most once per run, and the flag is set before load() is called.
		if(!Options.loaded) {
			Options.loaded = true;
			options.load();
		}

		mode = Options.mode;
		level = Options.level;
		this.finished = false;
		this.halted = false;
		// The lane is in the range 0..2, which matches the three sprite ids in each Scroller
		// pattern table.
		lane = random.nextInt(3);

		switch(level) {
		case 1:
			// Integer division means every two difficulty steps add one enemy. For example,
			// difficulty 5 on level 1 gives 10 + 2 = 12, which the cap below cuts to 10.
			enemyCount = 10 + (Options.difficulty / 2);
			break;
		case 2:
			enemyCount = 12 + (Options.difficulty / 2);
			break;
		case 3:
			enemyCount = 12 + (Options.difficulty / 2);
			break;
		case 4:
			enemyCount = 14 + (Options.difficulty / 2);
			break;
		default:
			enemyCount = 8 + (Options.difficulty / 2);

			// This guard only matters if the difficulty is negative enough to bring the count to
			// zero. It keeps at least one enemy so the arrays are never empty.
			if(enemyCount == 0)
				enemyCount = 1;

			break;
		}

		// The count is capped at 10 for every level, so with a non-negative difficulty levels 1 to
		// 4 always end up with exactly 10 enemies.
		if(enemyCount > 10)
			enemyCount = 10;

		state = 11;
		// The audio refresh interval, in the same units as the frame time (10000 at 1000 per second
		// would be 10 s).
		timer = 10000;
	}

	// ============================================================
	// initLimits()
	// Loads mode-specific limits and counter initial values.
	// ============================================================

	public void initLimits() {
		// The arrays are created on the first call only. release() nulls them, so the next round
		// allocates fresh ones.
		if(limits == null)
			limits = new int[5];

		if(counters == null)
			counters = new int[5];

		for(int a = 0; a < 5; a++)
			counters[a] = 0;

		switch(level) {
		case 1:
			// Slot 0 is a distance in pixels, counted in whole scroller tiles. scroller must
			// already exist, which is why entity phase 8 creates it before phase 1 calls this
			// method.
			limits[0] = 25 * scroller.tileWidth;
			// The factor is halved with integer division, so odd difficulties round down. For
			// example, difficulty 3 on level 1 gives 15 + 12/2 = 21.
			limits[1] = 15 + ((4 * Options.difficulty) / 2);
			limits[2] = 300 + ((20 * Options.difficulty) / 2);
			// Slot 3 is a countdown in the clock's millisecond units: 90000 is 1:30 on the HUD.
			limits[3] = 90000;
			limits[4] = 15 + (2 * Options.difficulty);
			break;
		case 2:
			limits[0] = 30 * scroller.tileWidth;
			limits[1] = 20 + ((6 * Options.difficulty) / 2);
			limits[2] = 500 + ((30 * Options.difficulty) / 2);
			limits[3] = 120000;
			limits[4] = 20 + (3 * Options.difficulty);
			break;
		case 3:
			limits[0] = 35 * scroller.tileWidth;
			limits[1] = 25 + ((8 * Options.difficulty) / 2);
			limits[2] = 800 + ((40 * Options.difficulty) / 2);
			limits[3] = 150000;
			limits[4] = 25 + (4 * Options.difficulty);
			break;
		case 4:
			limits[0] = 50 * scroller.tileWidth;
			limits[1] = 30 + ((10 * Options.difficulty) / 2);
			limits[2] = 1000 + ((50 * Options.difficulty) / 2);
			limits[3] = 180000;
			limits[4] = 30 + (5 * Options.difficulty);
			break;
		default:
			limits[0] = 20 * scroller.tileWidth;
			limits[1] = 10 + ((2 * Options.difficulty) / 2);
			limits[2] = 100 + ((10 * Options.difficulty) / 2);
			limits[3] = 60000;
			limits[4] = 10 + (1 * Options.difficulty);
			break;
		}

		// The distance goal is capped at 30000 no matter how wide the tiles are.
		if(limits[0] >= 30000)
			limits[0] = 30000;

		// Counters 0 (distance left) and 3 (time left) count down from their limit. The others
		// count up from 0.
		counters[0] = limits[0];
		counters[3] = limits[3];
	}

	// ============================================================
	// Init phase: create the object layers
	// (HUD, result panel, pause menu, decoration)
	// ============================================================
	public void runPhase0() {
		// Phases run one per call, from 4 down to 1. Phase 0 arms the sequence and negative values
		// fall through to the default. Each case must run exactly once, in that order.
		switch(stepA) {
		case 0:
			stepA = 4;

			break;
		case 1:
			// HUD layer
			hudLayer = new ObjectLayer();
			// Object 0 is the weapon marker and object 1 the bar frame. markWeapon(),
			// ensureBarFrame(), resetBarFrames() and onReady() all address the sprites by these
			// positions.
			hudLayer.allocate(29);
			hudLayer.setDepth(41);
			add(hudLayer);

			hudLayer.addDrawable(10241, 10240, 7, 0, 0);
			hudLayer.addDrawable(10241, 10240, 14, 320, 240);
			hudLayer.addDrawable(8202, 8195, 4, 0, 0);

			// Mode icon (depends on selected mode)
			switch(mode) {
			case 1:
				hudLayer.addDrawable(8203, 8196, 6, 160, 0);
				break;
			case 2:
				hudLayer.addDrawable(8203, 8196, 7, 160, 0);
				break;
			case 3:
				hudLayer.addDrawable(8203, 8196, 8, 160, 0);
				break;
			case 4:
				hudLayer.addDrawable(8203, 8196, 9, 160, 0);
				break;
			default:
				hudLayer.addDrawable(8203, 8196, 5, 160, 0);
				break;
			}

			// The bar cells are the objects that follow this point. updateBar() offsets its cell
			// index by barStart, so anything added above shifts the cells.
			barStart = hudLayer.getObjectCount();

			// Energy bar cells: 20 small bars across the bar area
			scratch = hudLayer.getBoundsArray(2, 1);

			for(int a = 0; a < 20; a++)
				hudLayer.addDrawable(8202, 8195, 7, scratch[0] + ((a * scratch[2]) / 20), scratch[1]);

			hudLayer.addDrawable(8202, 8195, 5, 0, 0);
			stepA--;

			break;
		case 2:
			// Result layer
			resultLayer = new ObjectLayer();
			resultLayer.allocate(3);
			resultLayer.setDepth(45);
			resultLayer.setVisible(false);
			// Background panel (center of screen)
			resultLayer.addDrawable(14337, 14336, 2, 160, 120);
			scratch = resultLayer.getBoundsArray(0, 1);
			// The mover is added second so it takes index 1, the slot whose frame
			// checkFinish() switches between 17 and 19.
			resultLayer.addMover(8199, 8192, 19, scratch[0] + (scratch[2] / 2), scratch[1] + scratch[3]);
			scratch = resultLayer.getBoundsArray(0, 4);
			resultLayer.addDrawable(15361, 15360, 5, scratch[0] + scratch[2], scratch[1] + scratch[3]);
			add(resultLayer);
			stepA--;

			break;
		case 3:
			// Pause menu layer
			pauseLayer = new ObjectLayer();
			pauseLayer.allocate(5);
			pauseLayer.setDepth(47);
			pauseLayer.setVisible(false);
			pauseLayer.setEnabled(false);
			// Menu background (center of screen)
			pauseLayer.addDrawable(18433, 18432, 8, 160, 120);
			// Menu item 0
			scratch = pauseLayer.getBoundsArray(0, 0);
			pauseLayer.addDrawable(18433, 18432, 20, scratch[0] + (scratch[2] / 2), scratch[1]);
			// Menu item 1
			scratch = pauseLayer.getBoundsArray(0, 1);
			pauseLayer.addDrawable(18433, 18432, 20, scratch[0] + (scratch[2] / 2), scratch[1]);
			// Menu item 2
			scratch = pauseLayer.getBoundsArray(0, 2);
			pauseLayer.addDrawable(18433, 18432, 20, scratch[0] + (scratch[2] / 2), scratch[1]);
			add(pauseLayer);
			stepA--;

			break;
		case 4:
			// Decoration objects positioned off-screen at left (-320)
			tileMap = new ObjectLayer();
			tileMap.allocate(5);
			tileMap.addMover(9220, 9216, 0, -320, 0);
			tileMap.addMover(9221, 9217, 0, -320, 0);
			tileMap.addMover(9222, 9218, 0, -320, 0);
			tileMap.addMover(9223, 9219, 0, -320, 0);
			add(tileMap);
			stepA--;

			break;
		default:
			stepA--;

			break;
		}
	}

	// ============================================================
	// Paint override (empty)
	// ============================================================
	public void paint(Graphics graphics) {}

	// ============================================================
	// Init phase: create entities
	// (scroller, actor, player, enemies, shots, bricks)
	// ============================================================
	public void runPhase1() {
		// Phases count down from 8 to 1, which creates objects in the order they depend on each
		// other: scroller (8), actor (7), player, then add scroller and actor (6), enemies (5),
		// shots (4), bricks (3), limits (1). initLimits() needs scroller.tileWidth.
		switch(stepB) {
		case 0:
			stepB = 8;

			break;
		case 1:
			// Compute mode-specific limits and counters
			initLimits();
			stepB--;

			break;
		case 2:
			stepB--;

			break;
		case 3:
			// Create brick array
			bricks = new Brick[10];

			for(int a = 0; a < 10; a++) {
				bricks[a] = new Brick();
				bricks[a].setDepth(30);
				add(bricks[a]);
			}

			stepB--;

			break;
		case 4:
			shots = new Level2[3];

			for(int a = 0; a < 3; a++)
				if(shots[a] == null) {
					shots[a] = new Level2();
					shots[a].setDepth(29);
					add(shots[a]);
				}

			stepB--;

			break;
		case 5:
			// Create enemy array with enemyCount enemies
			enemies = new Enemy[enemyCount];
			// Entities reach the enemy array through Entity.enemies. It must point at the same
			// array that setActive() and updateCounters() walk.
			Entity.enemies = enemies;

			for(int a = 0; a < enemyCount; a++)
				if(enemies[a] == null) {
					enemies[a] = new Enemy(enemyCount, random, a);
					enemies[a].setDepth(28);
					add(enemies[a]);
				}

			stepB--;

			break;
		case 6:
			// Create player (PlayerWeapons)
			player = new PlayerWeapons(this);
			player.setDepth(27);
			add(player);
			// Scroller and actor were built in earlier phases but are only added to the stage
			// here, after the player.
			add(scroller);
			add(actor);
			stepB--;

			break;
		case 7:
			// Create actor, init with random source, level and lane
			actor = new Actor();
			actor.init(random, level, lane);
			actor.setDepth(21);
			stepB--;

			break;
		case 8:
			// Create scroller layer
			scroller = new Scroller(random, lane);
			scroller.setDepth(20);
			stepB--;

			break;
		default:
			stepB--;

			break;
		}
	}

	// ============================================================
	// Init phase: create the text panels of the HUD,
	// result panel and pause menu
	// ============================================================
	public void runPhase2() {
		// The phases run from 3 down to 1 and use layer bounds. That means the layer phases must
		// already be done, and counters/limits must be set for phase 1.
		switch(stepC) {
		case 0:
			Game.audio.play(1);
			stepC = 3;

			break;
		case 1:
			// HUD text: energy
			hudText = new TextPanel();
			hudText.allocate(3);
			scratch = hudLayer.getBoundsArray(2, 1);
			hudText.addText((new StringBuffer()).append(PlayerWeapons.energy).append("/").append(PlayerWeapons.maxEnergy).toString(),
			                scratch[0], scratch[1], scratch[2], scratch[3]);


			scratch = hudLayer.getBoundsArray(3, 1);

			// Mode-specific counter display
			switch(mode) {
			case 1:
				hudText.addText((new StringBuffer()).append(counters[1]).append("/").append(limits[1]).toString(),
				                scratch[0], scratch[1], scratch[2], scratch[3]);
				break;
			case 2:
				hudText.addText((new StringBuffer()).append(counters[2]).append("/").append(limits[2]).toString(),
				                scratch[0], scratch[1], scratch[2], scratch[3]);
				break;
			case 3:
				// Seconds under 10 get a leading zero. For example, 65000 shows as 1:05.
				if(((counters[3] / 1000) % 60) < 10)
					hudText.addText((new StringBuffer()).append(counters[3] / 60000).append(":0").append((counters[3] / 1000) % 60).toString(),
					                scratch[0], scratch[1], scratch[2], scratch[3]);
				else
					hudText.addText((new StringBuffer()).append(counters[3] / 60000).append(":").append((counters[3] / 1000) % 60).toString(),
					                scratch[0], scratch[1], scratch[2], scratch[3]);

				break;
			case 4:
				hudText.addText((new StringBuffer()).append(counters[4]).append("/").append(limits[4]).toString(),
				                scratch[0], scratch[1], scratch[2], scratch[3]);
				break;
			default:
				hudText.addText((new StringBuffer()).append(counters[0]).toString(), scratch[0], scratch[1], scratch[2], scratch[3]);
				break;
			}

			scratch = hudLayer.getBoundsArray(0, 1);
			// Slot 2 starts empty with zero width. showAmmo() later fills it with the ammo count.
			hudText.addText("", scratch[0], scratch[1], 0, scratch[3]);
			hudText.setDepth(42);
			hudText.setVisible(true);
			add(hudText);


			stepC--;

			break;
		case 2:
			// Result panel text — 3 text slots
			resultText = new TextPanel();
			resultText.allocate(3);
			scratch = resultLayer.getBoundsArray(0, 0);
			resultText.addText(strings.get(62), scratch[0], scratch[1], scratch[2], scratch[3]);
			// Slot 1, filled when the game ends
			scratch = resultLayer.getBoundsArray(0, 3);
			// Slots 1 and 2 are empty here. checkFinish() later writes the score line and the
			// outcome message into them.
			resultText.addText("", scratch[0], scratch[1], scratch[2], scratch[3]);
			// Slot 2, filled when the game ends
			scratch = resultLayer.getBoundsArray(0, 2);
			resultText.addText("", scratch[0], scratch[1], scratch[2], scratch[3]);
			resultText.setDepth(46);
			resultText.setVisible(false);
			add(resultText);
			stepC--;

			break;
		case 3:
			// Pause menu text — 3 menu options
			menuText = new TextPanel();
			menuText.allocate(3);
			scratch = pauseLayer.getBoundsArray(0, 0);
			menuText.addText(strings.get(11), scratch[0], scratch[1], scratch[2], scratch[3]);
			scratch = pauseLayer.getBoundsArray(0, 1);
			menuText.addText(strings.get(36), scratch[0], scratch[1], scratch[2], scratch[3]);
			scratch = pauseLayer.getBoundsArray(0, 2);
			menuText.addText(strings.get(28), scratch[0], scratch[1], scratch[2], scratch[3]);
			menuText.setDepth(48);
			menuText.setVisible(false);
			add(menuText);
			stepC--;

			break;
		default:
			stepC--;

			break;
		}
	}

	// ============================================================
	// Input handling during play
	// ============================================================

	public void handleInput() {
		// Input is handled only until the round is finished
		if(finished) {
			return;
		}

		// 13 = pause, 15/16 = move, 14/17 = previous/next weapon, 18 = fire
		boolean left = false;
		boolean right = false;
		boolean idle = false;
		boolean fire = false;
		boolean prevWeapon = false;
		boolean nextWeapon = false;
		boolean pause = false;


		if(Input.isPressed(13)) {
			pause = true;
		} else if(Input.held(15)) {
			left = true;
		} else if(Input.held(16)) {
			right = true;
		} else if(Input.isPressed(14)) {
			prevWeapon = true;
		} else if(Input.isPressed(17)) {
			nextWeapon = true;
		} else if(Input.held(18)) {
			fire = true;
		} else {
			idle = true;
		}


		if(idle) {
			player.settleIdle();
			onInput(left, right, fire);
		} else if(right) {
			player.turnRight();
			onInput(left, right, fire);
		} else if(left) {
			player.turnLeft();
			onInput(left, right, fire);
		} else if(nextWeapon) {
			player.selectNextWeapon();
			markWeapon();
			showAmmo();
		} else if(prevWeapon) {
			player.selectPrevWeapon();
			markWeapon();
			showAmmo();
		} else if(fire) {
			player.fireWeapon();
			showAmmo();
			onInput(left, right, fire);
		} else if(pause) {
			onReady();
		}
	}

	// ============================================================
	// showAmmo()
	// Shows the remaining ammo for the current weapon
	// in the third HUD text slot.
	// ============================================================
	public void showAmmo() {
		// Weapon 0 shows no count, so the number written just before is blanked again.
		hudText.setTextAt(2, new StringBuffer().append(PlayerWeapons.ammo[PlayerWeapons.selectedWeapon]).toString());

		if(PlayerWeapons.selectedWeapon == 0)
			hudText.setTextAt(2, "");
	}

	public void markWeapon() {
		// The marker frame is 7 + weapon index, so weapons 0..n use frames 7 onward.
		hudLayer.setFrame(0, 7 + PlayerWeapons.selectedWeapon);
	}

	// ============================================================
	// onInput()
	// Called after movement and fire input (empty).
	// ============================================================
	public void onInput(boolean left, boolean right, boolean fire) {}

	// ============================================================
	// ensureBarFrame()
	// Ensures HUD sprite 1 shows frame 14.
	// ============================================================
	public void ensureBarFrame() {
		if(hudLayer.getFrame(1) != 14)
			hudLayer.setFrame(1, 14);
	}

	// ============================================================
	// resetBarFrames()
	// Sets HUD sprites 0 and 1 to frame 15.
	// ============================================================
	public void resetBarFrames() {
		hudLayer.setFrame(0, 15);
		hudLayer.setFrame(1, 15);
	}

	// ============================================================
	// tickTimer()
	// Countdown timer. On zero: refreshes the audio and restarts.
	// ============================================================
	public void tickTimer() {
		if(timer <= 0) {
			Game.audio.refresh();
			timer = 10000;
		} else {
			// The timer can go below zero. The next tick sees that, refreshes the audio and
			// reloads 10000.
			timer -= Game.midlet.stage.frameTime;
		}
	}

	// ============================================================
	// updateCounters()
	// Updates HUD display and checks finish.
	// ============================================================
	public void updateCounters() {
		tickTimer();
		ensureBarFrame();

		// Every enemy is bounds-checked each tick before any goal is evaluated.
		for(int a = 0; a < enemyCount; a++)
			enemies[a].updateActive();

		switch(mode) {
		case 1:
			hudText.setTextAt(1, new StringBuffer().append(counters[1]).append("/").append(limits[1]).toString());
			break;
		case 2:
			hudText.setTextAt(1, new StringBuffer().append(counters[2]).append("/").append(limits[2]).toString());
			break;
		case 3:
			// The time left is reduced by the frame's elapsed clock and clamped at 0, so the
			// display and the finish test never see a negative value.
			counters[3] -= Game.midlet.stage.frameTime;

			if(counters[3] < 0)
				counters[3] = 0;

			if(((counters[3] / 1000) % 60) < 10)
				hudText.setTextAt(1, new StringBuffer().append(counters[3] / 60000).append(":0").append((counters[3] / 1000) % 60).toString());
			else
				hudText.setTextAt(1, new StringBuffer().append(counters[3] / 60000).append(":").append((counters[3] / 1000) % 60).toString());


			break;
		case 4:
			hudText.setTextAt(1, new StringBuffer().append(counters[4]).append("/").append(limits[4]).toString());
			break;
		default:
			// The distance left is the goal x minus the player's x. For example, a goal of 4000
			// with the player at 3500 shows 500. It is clamped at 0 once the player passes the
			// goal.
			counters[0] = limits[0] - player.x; // remaining distance

			if(counters[0] < 0)
				counters[0] = 0;

			hudText.setTextAt(1, new StringBuffer().append(counters[0]).toString());
			break;
		}

		checkFinish();
	}

	// ============================================================
	// updateBar()
	// Updates the HUD bar cells based on current and max energy.
	// ============================================================
	public void updateBar() {
		// Each block is 1/20 of maxEnergy. For example, maxEnergy 200 and energy 75 give 75 / 10 =
		// 7 blocks. A maxEnergy below 20 makes the divisor zero and throws.
		int energy_blocks = PlayerWeapons.energy / (PlayerWeapons.maxEnergy / 20);

		for(int a = 0; a < 20; a++)
			if(a >= energy_blocks)
				hudLayer.setFrame(a + barStart, 6);

		if(energy_blocks == 0)
			hudLayer.setFrame(barStart, 6);


		hudText.setTextAt(0, new StringBuffer().append(PlayerWeapons.energy).append("/").append(PlayerWeapons.maxEnergy).toString());
	}

	// ============================================================
	// checkFinish()
	// Checks if mode goal is reached, then ends the game.
	// ============================================================
	public void checkFinish() {
		// The goal is tested only while unfinished, but once finished the result block below runs
		// again on every call.
		if(!this.finished) {
			switch(mode) {
			case 1:
				if(counters[1] >= limits[1])
					this.finished = true;
				break;
			case 2:
				if(counters[2] >= limits[2])
					this.finished = true;
				break;
			case 3:
				if(counters[3] <= 0)
					this.finished = true;
				break;
			case 4:
				if(counters[4] >= limits[4])
					this.finished = true;
				break;
			default:
				if(counters[0] <= 0)
					this.finished = true;
				break;
			}

			// Running out of energy ends the round in every mode, whether or not the goal was met.
			if(PlayerWeapons.energy <= 0)
				this.finished = true;
		}

		if(this.finished) {
			hudText.setTextAt(2, ""); // hide hint text

			// Store the ammo counts, add score to total, award bonus based on level
			for(int a = 0; a < 6; a++)
				Options.results[a] = PlayerWeapons.ammo[a];

			if(PlayerWeapons.energy <= 0) {
				// Player died — no bonus
				Options.results[6] += counters[2];
				Options.points += counters[2];
				resultLayer.setFrame(1, 17);
				resultText.setTextAt(0, strings.get(66));
				resultText.setTextAt(2, strings.get(63));
				resultText.setTextAt(1, (new StringBuffer("[ + ")).append(counters[2]).toString());
			} else {
				// Player survived — add bonus
				Options.results[6] += counters[2] + 10 * (level + 1);
				Options.points += counters[2] + (level + 1) * 10;
				resultLayer.setFrame(1, 19);
				resultText.setTextAt(0, strings.get(67));
				resultText.setTextAt(2, strings.get(64));
				resultText.setTextAt(1, (new StringBuffer("[ + ")).append(counters[2] + 10 * (level + 1)).toString());
			}

			enterFinishState();
		}
	}

	// ============================================================
	// enterFinishState()
	// Transitions to result screen: resets the HUD bar frames,
	// shows the result panel and its text.
	// ============================================================
	public void enterFinishState() {
		// The guard lets this run on every tick in state 13 while only setting the layers up once.
		if(state != 13) {
			state = 13;
			resetBarFrames();

			resultLayer.setVisible(true);
			resultLayer.setEnabled(true);

			resultText.setVisible(true);
			resultText.setEnabled(true);
		}
	}

	// ============================================================
	// quitToMenu()
	// Leaves the result screen on OK
	// ============================================================
	public void quitToMenu() {
		// Options are applied and saved after switching screens. On the pause menu path, options
		// are not saved.
		if(Input.isPressed(13)) {
			release();
			GameMidlet.instance.setState((short)14);
			options.apply();
			options.save();
		}
	}

	// ============================================================
	// setMenuIndex()
	// Sets the selected menu item with wrap-around.
	// ============================================================
	public void setMenuIndex(int index) {
		// Selection wraps around within the three items 0 to 2.
		if(index < 0)
			this.menuIndex = 2;
		else if(index > 2)
			this.menuIndex = 0;
		else
			this.menuIndex = index;
	}

	// ============================================================
	// activateMenu()
	// Executes the selected menu option.
	// ============================================================
	public void activateMenu() {
		switch(this.menuIndex) {
		case 0:
			state = 11;
			// setActive(false) unpauses the entities. Resuming also restores state 11 and hides
			// the menu.
			setActive(false);
			pauseLayer.setVisible(false);
			pauseLayer.setEnabled(false);
			menuText.setVisible(false);
			menuText.setEnabled(false);
			Game.audio.resume();
			break;
		case 1:
			setActive(false);
			// The screen is released before setState(), so no static references are
			// left from the old round.
			release();
			GameMidlet.instance.setState((short)14);
			break;
		case 2:
			setActive(false);
			release();
			GameMidlet.instance.setState((short)1);
			break;
		default:
			break;
		}
	}

	// ============================================================
	// layoutMenu()
	// Highlights the menu item at the currently selected index.
	// ============================================================
	public void layoutMenu() {
		switch(this.menuIndex) {
		case 0:
			pauseLayer.setFrame(1, 9); // highlight option 0
			pauseLayer.setFrame(2, 20);
			pauseLayer.setFrame(3, 20);
			break;
		case 1:
			pauseLayer.setFrame(1, 20);
			pauseLayer.setFrame(2, 9); // highlight option 1
			pauseLayer.setFrame(3, 20);
			break;
		case 2:
			pauseLayer.setFrame(1, 20);
			pauseLayer.setFrame(2, 20);
			pauseLayer.setFrame(3, 9); // highlight option 2
			break;
		default:
			break;
		}
	}

	// ============================================================
	// setActive()
	// Passes the pause flag to the player, the scroller
	// and all enemies.
	// ============================================================
	public void setActive(boolean paused) {
		player.setPaused(paused);
		scroller.setPaused(paused);

		for(int a = 0; a < enemyCount; a++)
			enemies[a].setPaused(paused);
	}

	// ============================================================
	// onReady()
	// Transitions to the pause menu state.
	// ============================================================
	public void onReady() {
		// Pause cannot start from the result state or while already paused. Entering it always
		// selects item 0.
		if(state != 12 && state != 13) {
			state = 12;
			Game.audio.pause();
			menuIndex = 0;
			layoutMenu();
			setActive(true);
			pauseLayer.setVisible(true);
			pauseLayer.setEnabled(true);
			menuText.setVisible(true);
			menuText.setEnabled(true);
			hudLayer.setFrame(1, 15);
		}
	}

	// ============================================================
	// handleMenuInput()
	// Menu navigation. 14/17 select the previous/next item,
	// 18 activates the selected option, OK (13) resumes play.
	// ============================================================
	public void handleMenuInput() {
		boolean prev = false;
		boolean next = false;
		boolean activate = false;

		if(Input.isPressed(14))
			prev = true;
		else if(Input.isPressed(17))
			next = true;
		else if(Input.isPressed(18))
			activate = true;
		else if(Input.isPressed(13)) {
			// OK forces item 0, which is resume, and acts at once.
			menuIndex = 0;
			activateMenu();
		}


		if(prev) {
			setMenuIndex(menuIndex - 1);
			layoutMenu();
		} else if(next) {
			setMenuIndex(menuIndex + 1);
			layoutMenu();
		} else if(activate) {
			activateMenu();
		}
	}

	// ============================================================
	// Main update loop
	// ============================================================
	public void update() {
		super.update();

		// Nothing below runs while the stage is loading (running), though super.update() still does.
		if(!running)
			switch(state) {
			case 11:
				updateCounters();
				handleInput();
				break;
			case 12:
				handleMenuInput();
				break;
			case 13:
				enterFinishState();
				quitToMenu();
				break;
			default:
				break;
			}
	}

	// ============================================================
	// release()
	// Clears all game references and removes from scene.
	// ============================================================
	public void release() {
		// Clear shared entity references
		Entity.gameScreen = null;
		Entity.player = null;
		Entity.enemies = null;
		Entity.effects = null;
		Entity.actor = null;
		Entity.rng = null;
		Entity.background = null;
		hudLayer = null;
		resultLayer = null;
		pauseLayer = null;
		hudText = null;
		resultText = null;
		menuText = null;
		player = null;
		enemies = null;
		scroller = null;
		actor = null;
		shots = null;
		bricks = null;
		scrollScene = null;

		// Release arrays
		limits = null;
		counters = null;


		super.release();
	}
}

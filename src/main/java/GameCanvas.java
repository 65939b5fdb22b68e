/*
 * Runs a side-scrolling action game on a 176 by 208 full-screen canvas, steered by the static
 * state field that the game thread, paint and the key handlers all read and change. The thread in
 * run() ticks about every 100 ms. It times four splash screens, resets the lists and Level2 fields
 * when a level starts, and during play scrolls, spawns scripted waves, moves enemies, drops,
 * effects and the player, and resolves hits. paint dispatches on the same state through
 * paintState, and in play it also advances the player's animation counters and the opening and
 * closing curtains, whose ends switch to the next level, a win or a loss. keyPressed and
 * keyReleased move menu cursors, switch states and set the player's movement, attack and spell
 * fields. A level has to pass through STATE_START_LEVEL, which loads the game images, before
 * STATE_PLAYING draws them.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Holds all game state in instance fields shared by the game thread and the UI thread; the four
 * Vectors hold enemies (EnemyAi), enemy shots (Mover), player bullets (Mover) and pick-ups
 * (Wanderer).
 */
public class GameCanvas extends FullCanvas implements Runnable {

	/**
	 * Kept for notifyDestroyed, which the exit items of both menus call.
	 */
	private MIDlet midlet;

	private Display display;

	/**
	 * Created and started in the constructor; its run() loop never returns.
	 */
	Thread thread;

	boolean started = false;

	/**
	 * Chapter number 1 to 4; it picks the spawn script, scroll width, tile sheet and tile layout.
	 * keyPressed adds one on STATE_NEXT_LEVEL and sets it back to 1 after a win, a loss or a
	 * return to the main menu.
	 */
	byte chapter = 1;

	/**
	 * Created once by createPlayer and reset at every level start rather than replaced.
	 */
	Sprite player;

	/**
	 * Counts paints after the opening curtain has fully opened, capped at 30; drawCurtain blinks
	 * the chapter caption from it.
	 */
	int fadeCount = 0;

	/**
	 * Position in the chapter's wave script. spawnWave raises it when a wave fires and on each
	 * tick with no enemies left; once it passes 150 updateTransition closes the level.
	 */
	int spawnStep = 0;

	boolean paused = false;

	Random random;

	Vector sprites;

	Vector effects;

	Vector bullets;

	Vector drops;

	/**
	 * Wrap limit for the two scroll offsets, set from the chapter on each scroll step.
	 */
	int levelWidth = 0;

	/**
	 * Opening curtain: curtainLeft is the width of both black halves and curtainRight the x where
	 * the right half starts. Both start at 88, half of 176, so the screen starts black and opens 4
	 * px per paint, fully open after 22 paints.
	 */
	int curtainLeft = 88;

	int curtainRight = 88;

	/**
	 * Closing curtain used by the level-end and game-over sequences: curtainWidth grows from 0 and
	 * curtainEdge shrinks from 176 by 4 px per paint until the halves meet at 88.
	 */
	int curtainWidth = 0;

	int curtainEdge = 176;

	/**
	 * Each of these values is a single bit, so they can be combined into one mask without overlap.
	 */
	public static final int UP = 1;

	public static final int DOWN = 2;

	public static final int LEFT = 4;

	public static final int RIGHT = 8;

	public static final int FIRE = 16;

	public static final int BOMB = 32;

	/**
	 * The four splash states run in numeric order from -2 to 1, each for a little over 1500 ms,
	 * before the main menu.
	 */
	public static final byte STATE_SPLASH_1 = -2;

	public static final byte STATE_SPLASH_2 = -1;

	public static final byte STATE_SPLASH_3 = 0;

	public static final byte STATE_SPLASH_4 = 1;

	public static final byte STATE_MAIN_MENU = 2;

	public static final byte STATE_GAME_MENU = 3;

	public static final byte STATE_START_LEVEL = 4;

	public static final byte STATE_PLAYING = 5;

	public static final byte STATE_WIN = 6;

	public static final byte STATE_LOSE = 7;

	public static final byte STATE_HELP = 8;

	public static final byte STATE_ABOUT = 9;

	public static final byte STATE_NEXT_LEVEL = 10;

	public static final byte STATE_SPECIAL = 11;

	public static final byte STATE_PAUSED = 12;

	/**
	 * Static, so it is shared by every GameCanvas instance. The game thread, paint and the key
	 * handlers all read and write it; run() changes it under the canvas lock only for the splash
	 * transitions.
	 */
	public static byte state = STATE_SPLASH_1;

	String menuLabel = "Menu";

	String okLabel = "OK";

	String backLabel = "Back";

	/**
	 * The four splash images are loaded in the constructor and nulled one by one as their splash
	 * ends, so their memory can be reclaimed.
	 */
	Image moveImage;

	Image spImage;

	Image logoImage;

	Image splashImage;

	/**
	 * bg1Image and tileImage are reloaded for each chapter by loadLevelImages; the other game
	 * images below are loaded once, at the first level start, and kept.
	 */
	Image bg1Image;

	Image tileImage;

	Image menuBgImage;

	Image frameImage;

	Image roleImage;

	Image interfaceImage;

	Image randianImage;

	Image rednightImage;

	Image broodImage;

	Image role0Image;

	Image fireImage;

	Image bulletImage;

	Image role1Image;

	Image baccImage;

	Image bomImage;

	Image powImage;

	Image boss1Image;

	Image boss2Image;

	Image boss3Image;

	Image propImage;

	/**
	 * Sprite sheets for enemy types 0 to 5, indexed by type in drawSprites; sheets 1 to 3 also
	 * hold enemy shot frames.
	 */
	Image[] enemyImages = new Image[6];

	boolean initialized = true;

	/**
	 * Each splashNStarted flag is true until that splash's start time has been recorded, so the
	 * timer starts on the first tick spent in that state.
	 */
	boolean splash3Started = true;

	boolean splash1Started = true;

	boolean splash2Started = true;

	boolean splash4Started = true;

	boolean debugMode = false;

	/**
	 * Start and current times per splash, in milliseconds from System.currentTimeMillis; a splash
	 * ends when their difference exceeds 1500.
	 */
	private long splash3Start = 0;

	private long splash1Start = 0;

	private long splash2Start = 0;

	private long splash3Now = 0;

	private long splash1Now = 0;

	private long splash2Now = 0;

	private long splash4Start = 0;

	private long splash4Now = 0;

	// 帮助页面默认返回主菜单，1则返回暂停菜单
	int returnTarget = 0;

	/**
	 * Drawing code also uses these numbers as literals: 88 and 104 are the screen centre, 176 and
	 * 208 the full size.
	 */
	public static final int SCREEN_WIDTH = 176, SCREEN_HEIGHT = 208;

	Command okCommand;

	Command backCommand;

	Command menuCommand = null;

	Command exitCommand = null;

	/**
	 * Current help page, kept between 0 and helpPages.length - 1 by the left and right keys.
	 */
	int pageIndex = 0;

	/**
	 * Drawn by drawAbout one line per 15 px starting at y 40, so eight lines end at y 145.
	 */
	String[] aboutLines = { "示例发行公司", "中国地区独家发行", "www.publisher.example",
			"客服电话及邮箱：", "000-00000000", "service@publisher.example",
			"内容提供:示例工作室", "www.studio.example" };

	/**
	 * Seven pages of up to eight lines each; drawHelpPage draws them 15 px apart from y 40 and
	 * prints the page number as n/7 at y 180.
	 */
	String[][] helpPages = {
			{ "游戏故事", "", "很久以前，天使艾", "米丽受到恶魔诱骗", "将地狱之石带到人", "间，地狱之石释放",
					"出强大的怪物。整", "个人间已如地狱一" },
			{ "般，艾米丽自知罪", "孽深重，于是嘱托", "自己和人类的孩子", "卡亚去把地狱之石",
					"重新冻结并带回地", "狱。           ", "", "" },
			{ "玩法介绍", "", "主角在空中可以近", "距离攻击，也可以", "远距离攻击，最主",
					"要要利用自己的魔", "法，但会消耗魔法", "值。魔法为火焰攻" },
			{ "击（消耗魔法值1", "格）、雷击（消耗", "魔法值2格）、回", "复（消耗魔法值3",
					"格）、防护罩（", "消耗魔法值4格）" },
			{ "按键说明", "", "游戏过程中", "1/导航上键-向上飞", "4/导航左键-向左飞",
					"5/导航右键-向右飞", "7/导航下键-向下飞", "6/导航中键-挥刀  " },
			{ "8键-发射子弹", "3键-选择魔法", "2键-释放魔法",
					"左键-弹出中途菜单", "", "菜单中", "左软键-确认", "右软键-返回" },
			{ "导航上键-向上选择", "导航下键-向下选择", "导航左键-向前翻页",
					"导航右键-向后翻页" } };

	/**
	 * Order matters: keyPressed maps cursor 0 to start, 1 to help, 2 to about and 3 to exit by
	 * index.
	 */
	String[] mainMenuItems = { "开始游戏", "帮  助", "关  于", "退  出" };

	int mainMenuCursor = 0;

	/**
	 * Cursor 0 resumes, 1 opens help, 2 goes back to the main menu and 3 exits; the labels must
	 * keep this order.
	 */
	String[] pauseMenuItems = { "回到游戏", "帮  助", "回主菜单", "退  出" };

	int pauseMenuCursor = 0;

	String[] soundLabels = { "ｻｳﾝﾄﾞ　ON", "ｻｳﾝﾄﾞ　OFF" };

	int soundIndex = 0;

	/**
	 * Reassigned to the small bold system font at the start of each paint.
	 */
	Font font;

	/** Creates a new instance of GameCanvas */
	public GameCanvas(presidentMidlet midlet) {
		// Splash and menu images are loaded first; a failure is only printed, and loadImage
		// already turns a missing file into a null image.
		try {
			loadImages();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sprites = new Vector();
		effects = new Vector();
		bullets = new Vector();
		drops = new Vector();
		random = new Random();
		// The thread starts before midlet, display and player are set. While state holds a splash
		// value the loop reads only its timers and the splash images.
		thread = new Thread(this);
		thread.start();
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		createPlayer();
	}

	/**
	 * Returns a value in [min, max). Masking with Integer.MAX_VALUE clears the sign bit so the
	 * remainder is never negative; for randomRange(0, 6) the result is 0 to 5. max must be greater
	 * than min, since equal bounds divide by zero.
	 */
	int randomRange(int min, int max) {
		return ((random.nextInt() & Integer.MAX_VALUE) % (max - min)) + min;
	}

	/**
	 * One pass is one game tick: do the work for the current state, sleep 100 ms, then request a
	 * repaint. Ticks therefore come about every 100 ms plus the tick's own work, while paint runs
	 * later on the UI thread, so the paint-driven counters advance at repaint rate.
	 */
	public void run() {
		while (true) {
			switch (state) {
			// The first tick in this state records the start time; the state moves on once more
			// than 1500 ms have passed.
			case STATE_SPLASH_1:
				if (splash1Started) {
					splash1Started = false;
					splash1Start = System.currentTimeMillis();
				}
				splash1Now = System.currentTimeMillis();
				if (splash1Now - splash1Start > 1500) {
					// paint holds the canvas lock from reading the state to drawing its image, so
					// the state moves on and the image is released only between two paints.
					synchronized (this) {
						state = STATE_SPLASH_2;
						moveImage = null;
					}
					// Requested right after the image reference is dropped, so the splash bitmap
					// can be reclaimed before the next one is shown.
					System.gc();
				}
				break;
			case STATE_SPLASH_2:
				if (splash2Started) {
					splash2Started = false;
					splash2Start = System.currentTimeMillis();
				}
				splash2Now = System.currentTimeMillis();
				if (splash2Now - splash2Start > 1500) {
					synchronized (this) {
						state = STATE_SPLASH_3;
						spImage = null;
					}
					System.gc();
				}
				break;
			case STATE_SPLASH_3:
				if (splash3Started) {
					splash3Started = false;
					splash3Start = System.currentTimeMillis();
				}
				splash3Now = System.currentTimeMillis();
				if (splash3Now - splash3Start > 1500) {
					synchronized (this) {
						state = STATE_SPLASH_4;
						logoImage = null;
					}
					System.gc();
				}
				break;
			case STATE_SPLASH_4:
				if (splash4Started) {
					splash4Started = false;
					splash4Start = System.currentTimeMillis();
				}
				splash4Now = System.currentTimeMillis();
				if (splash4Now - splash4Start > 1500) {
					synchronized (this) {
						state = STATE_MAIN_MENU;
						splashImage = null;
					}
					System.gc();
				}
				break;
			// The menus do nothing per tick; keyPressed changes their state and the loop only
			// repaints.
			case STATE_MAIN_MENU:
				break;
			// Runs once per level: it clears the four lists, resets wave and curtain counters and
			// the Level2 fields, then switches to play in the same tick.
			case STATE_START_LEVEL:
				sprites.removeAllElements();
				effects.removeAllElements();
				bullets.removeAllElements();
				drops.removeAllElements();
				fadeCount = 0;
				spawnStep = 0;
				curtainLeft = 88;
				curtainRight = 88;
				curtainWidth = 0;
				// curtainLeft and curtainRight back at 88 close the opening curtain again, and
				// curtainWidth back at 0 opens the closing one.
				curtainEdge = 176;
				Level2.tick = 0;
				Level2.screenY = 0;
				Level2.finished = false;
				// scrollRight starts one level width along, at the same value scrollBackground
				// uses as levelWidth for the chapter. On the first scroll step it reaches that
				// width and wraps at once to its negative.
				if (chapter == 1) {
					Level2.scrollLeft = 0;
					Level2.scrollRight = 648;

				}
				if (chapter == 2) {
					Level2.scrollLeft = 0;
					Level2.scrollRight = 188;

				}
				if (chapter == 3) {
					Level2.scrollLeft = 0;
					Level2.scrollRight = 164;

				}
				if (chapter == 4) {
					Level2.scrollLeft = 0;
					Level2.scrollRight = 184;
				}
				// The player is reset, not recreated, so the Sprite object and its fields persist
				// across levels.
				player.reset();
				// Loads the game images on this thread while paint shows the loading text; it has
				// to run before state becomes STATE_PLAYING, whose drawing uses these images.
				loadLevelImages(1);
				state = STATE_PLAYING;
				break;
			// Order within a play tick: scroll, spawn, move enemies (which can add enemy shots),
			// move drops, effects and the player, then run hit tests on the new positions. Enemies
			// that reached phase 4 become drops last.
			case STATE_PLAYING:
				scrollBackground();
				spawnWave();
				updateSprites();
				updateDrops();
				updateEffects();
				player.update();
				// Copied after player.update and before the hit tests, so checkSpriteHits and
				// checkPlayerHits use this tick's vertical offset.
				Level2.screenY = Level2.offset;
				checkSpriteHits();
				checkCollisions();
				// Runs after the hit tests, so an enemy in phase 4 is removed in the same tick it
				// is found there.
				convertDrops();
				break;
			}
			// Interruption is ignored and the loop just carries on with the next tick.
			try {
				Thread.sleep(100);
				this.repaint();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Draws a health bar. For types below 10 it is a 25 by 4 outline just above the enemy with a
	 * fill of up to 24 px: health 5 of maxHealth 10 fills 12 px. Other types get a 150 px bar at a
	 * fixed place near the bottom: 30 of 60 fills 75 px. maxHealth must not be 0.
	 */
	void drawBar(Graphics g, int type, int x, int y, int length, int maxLength) {
		if (type < 10) {
			g.setColor(0);
			g.drawRect(x - 3, y - 5, 25, 4);
			g.setColor(0x00ff00);
			g.fillRect(x - 2, y - 4, (length * 24) / maxLength, 3);
		} else {
			// Types 10 and up use this fixed bar, so its x and y arguments are ignored.
			g.setColor(0);
			g.drawRect(20, 170, 151, 5);
			g.setColor(0x00ff00);
			g.fillRect(21, 171, (length * 150) / maxLength, 4);
		}
	}

	/**
	 * Pick-ups. A drop of kind 0 adds one magic unit and any other adds one life, each
	 * capped at 8, the number of HUD pips. A dead player (state 3) collects
	 * nothing. At most one drop is removed per tick because the method returns after a pick-up or
	 * an expiry. A drop expires after 200 of its own ticks.
	 */
	void updateDrops() {
		if (drops.size() == 0)
			return;
		// Each drop is moved before its tests, so a pick-up uses its position after this tick's
		// move.
		for (int i = 0; i < drops.size(); i++) {
			((Wanderer) drops.elementAt(i)).move();
			if (player.intersects((((Wanderer) drops.elementAt(i)).x),
					((Wanderer) drops.elementAt(i)).y,
					((Wanderer) drops.elementAt(i)).width,
					((Wanderer) drops.elementAt(i)).height, player.x,
					player.y, player.width, player.height)) {
				// 捡取道具
				if (player.state != 3) {
					if (((Wanderer) drops.elementAt(i)).kind == 0) {
						player.magic++;
						if (player.magic > 8)
							player.magic = 8;
					} else {
						player.lives++;
						if (player.lives > 8)
							player.lives = 8;
					}
					// Removing shifts the later drops down; returning right away keeps the loop
					// from reading a shifted index in this tick.
					drops.removeElementAt(i);
					return;
				}
			}
			if (((Wanderer) drops.elementAt(i)).ticks > 200) {
				drops.removeElementAt(i);
				return;
			}
		}
	}

	/**
	 * Damage from the player's attacks to enemies, taken from their health, which drawSprites
	 * draws against maxHealth. Damage is applied on every tick of overlap: sword (state
	 * 1) 2, flame (state 4) 3, thunder (state 5) 2 to every enemy in phase 0 or 1 wherever it is,
	 * and shield contact 1. The flame box of 63 by 14 matches the flame frame width drawn in
	 * drawPlayer.
	 */
	void checkSpriteHits() {
		if (sprites.size() == 0)
			return;
		for (int i = 0; i < sprites.size(); i++) {
			switch (player.state) {
			case 1:
				// The sword box is 26 by 30 just past the player's right edge (player.x +
				// player.width). The enemy's y is shifted by Level2.screenY before the test.
				if (player
						.intersects((((EnemyAi) sprites.elementAt(i)).x),
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY,
								((EnemyAi) sprites.elementAt(i)).width,
								((EnemyAi) sprites.elementAt(i)).height,
								player.x + player.width,
								player.y, 26, 30)) {
					if (((EnemyAi) sprites.elementAt(i)).phase == 0
							|| ((EnemyAi) sprites.elementAt(i)).phase == 1) {
						((EnemyAi) sprites.elementAt(i)).hitFlag = true;
						((EnemyAi) sprites.elementAt(i)).health -= 2;
					}
				}
				break;
			case 4:
				// The flame test uses the enemy's y without the Level2.screenY shift, unlike the
				// sword test.
				if (player
						.intersects((((EnemyAi) sprites.elementAt(i)).x),
								((EnemyAi) sprites.elementAt(i)).y,
								((EnemyAi) sprites.elementAt(i)).width,
								((EnemyAi) sprites.elementAt(i)).height,
								player.x + player.width,
								player.y, 63, 14)) {
					((EnemyAi) sprites.elementAt(i)).hitFlag = true;
					((EnemyAi) sprites.elementAt(i)).health -= 3;
				}
				break;
			case 5:
				if (((EnemyAi) sprites.elementAt(i)).phase == 0
						|| ((EnemyAi) sprites.elementAt(i)).phase == 1) {
					((EnemyAi) sprites.elementAt(i)).hitFlag = true;
					((EnemyAi) sprites.elementAt(i)).health -= 2;
				}
			}
			// Shield contact is checked after the attack switch, so an enemy touching a shielded
			// player during a sword swing loses 2 + 1 = 3 health that tick.
			if (player
					.shieldActive
					&& player
							.intersects((((EnemyAi) sprites.elementAt(i)).x),
									((EnemyAi) sprites.elementAt(i)).y,
									((EnemyAi) sprites.elementAt(i)).width,
									((EnemyAi) sprites.elementAt(i)).height,
									player.x, player.y,
									player.width, player.height))
				((EnemyAi) sprites.elementAt(i)).health--;
		}
	}

	/**
	 * Turns enemies in phase 4 into possible pick-ups at their last position.
	 */
	void convertDrops() {
		if (sprites.size() == 0)
			return;
		for (int i = 0; i < sprites.size(); i++) {
			if (((EnemyAi) sprites.elementAt(i)).phase == 4) {
				int dx = ((EnemyAi) sprites.elementAt(i)).x;
				int dy = ((EnemyAi) sprites.elementAt(i)).y;
				// The enemy's x and y are read before removal because the element is gone
				// afterwards.
				sprites.removeElementAt(i);
				// The roll is 0 to 5: 2 gives a magic drop (kind 0), 4 gives a life drop (kind 1),
				// so each has a 1 in 6 chance and 4 in 6 rolls give nothing.
				switch (randomRange(0, 6)) {
				case 2:
					drops.addElement(new Wanderer(0, dx, dy));
					break;
				case 4:
					drops.addElement(new Wanderer(1, dx, dy));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Steps enemy shots and player bullets, passing player.y to each step, and removes the ones
	 * that left the play area.
	 */
	void updateEffects() {
		if (effects.size() != 0) {
			for (int i = 0; i < effects.size(); i++) {
				((Mover) (effects.elementAt(i))).step(player.y);
				// Shots are dropped once they are more than 30 px past the left edge, except kind
				// 1, which this test keeps.
				if ((((Mover) effects.elementAt(i)).posX < -30)
						&& (((Mover) effects.elementAt(i)).kind != 1))
					effects.removeElementAt(i);
			}
		}
		// Bullets move right and are dropped past x 240, beyond the 176 px screen.
		if (bullets.size() != 0) {
			for (int i = 0; i < bullets.size(); i++) {
				((Mover) (bullets.elementAt(i))).step(player.y);
				if (((Mover) bullets.elementAt(i)).posX > 240)
					bullets.removeElementAt(i);
			}
		}
	}

	/**
	 * Player damage is resolved before bullet hits, so an enemy killed by a bullet in this tick
	 * can still hurt the player first.
	 */
	void checkCollisions() {
		checkPlayerHits();
		checkBulletKills();
	}

	/**
	 * Damage to the player's lives. A hit switches to state 2, the hurt state,
	 * which drawPlayer ends after 8 paints. Body contact and the melee attacks below require state
	 * 0, so state 2 gives short invulnerability. The shield (shieldActive) blocks every kind of
	 * hit. Lives can go below zero, and every death check uses <= 0.
	 */
	void checkPlayerHits() {
		if (sprites.size() != 0) {
			for (int i = 0; i < sprites.size(); i++) {
				if (player
						.intersects((((EnemyAi) sprites.elementAt(i)).x),
								((EnemyAi) sprites.elementAt(i)).y,
								((EnemyAi) sprites.elementAt(i)).width,
								((EnemyAi) sprites.elementAt(i)).height,
								player.x, player.y,
								player.width, player.height))
					switch (((EnemyAi) sprites.elementAt(i)).type) {
					// Body contact hurts only for enemy types 0 and 5; other types touch the
					// player without damage from this test.
					case 0:
					case 5:
						if (player.state == 0 && !player.shieldActive) {
							player.state = 2;
							player.stepCount = 0;
							player.lives--;
						}
						break;
					}
			}
		}
		if (sprites.size() != 0) {
			for (int i = 0; i < sprites.size(); i++) {
				// Type 4 in phase 1 strikes on subTimer values 2, 5, 8 and so on, with a 30 by 20
				// box 40 px left of its x. That is the subTimer % 3 == 2 step where drawSprites
				// draws its wide 59 px frame at x - 30.
				if (((EnemyAi) sprites.elementAt(i)).phase == 1
						&& ((EnemyAi) sprites.elementAt(i)).type == 4
						&& ((EnemyAi) sprites.elementAt(i)).subTimer % 3 == 2) {
					if (player
							.intersects(
									(((EnemyAi) sprites.elementAt(i)).x - 40),
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 30, 20,
									player.x, player.y,
									player.width, player.height)
							&& player.state == 0
							&& !player.shieldActive) {
						player.state = 2;
						player.stepCount = 0;
						player.lives--;
					}
				}
				// Type 11 strikes on every even subTimer with the same 30 by 20 box and costs two
				// lives instead of one.
				if (((EnemyAi) sprites.elementAt(i)).type == 11
						&& ((EnemyAi) sprites.elementAt(i)).phase == 1
						&& ((EnemyAi) sprites.elementAt(i)).subTimer % 2 == 0) {
					if (player
							.intersects(
									(((EnemyAi) sprites.elementAt(i)).x - 40),
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 30, 20,
									player.x, player.y,
									player.width, player.height)
							&& player.state == 0
							&& !player.shieldActive) {
						player.state = 2;
						player.stepCount = 0;
						player.lives -= 2;
					}
				}
			}

		}
		// Enemy shots test their own box against the player's. The whole block is skipped while
		// shieldActive is set, so shots pass through a shielded player and stay in the list.
		if (effects.size() != 0) {
			for (int i = 0; i < effects.size(); i++) {
				if (player.intersects(((Mover) effects.elementAt(i)).posX,
						((Mover) effects.elementAt(i)).posY,
						((Mover) effects.elementAt(i)).width,
						((Mover) effects.elementAt(i)).height, player.x,
						player.y, player.width, player.height)
						&& !player.shieldActive) {
					switch (((Mover) effects.elementAt(i)).kind) {
					case 0:
					case 6:
						// These checks compare against state 2 rather than requiring state 0, so a
						// player mid-attack or mid-spell can still be hit by a shot.
						if (player.state != 2) {
							player.state = 2;
							player.stepCount = 0;
							player.lives--;
						}
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 7:
						if (player.state != 2) {
							player.state = 2;
							player.stepCount = 0;
							player.lives -= 2;
						}
						break;
					case 8:
						if (player.state != 2) {
							player.state = 2;
							player.stepCount = 0;
							player.lives -= 4;
						}
						break;
					}
					// Shots of kinds below 8 are used up on contact; a kind 8 shot stays in the
					// list, so it can hit again once the hurt state ends.
					if (((Mover) effects.elementAt(i)).kind < 8)
						effects.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * Every player bullet is tested against every enemy in phase 0 or 1; a bullet hits at most one
	 * enemy.
	 */
	void checkBulletKills() {
		if (bullets.size() == 0 || sprites.size() == 0)
			return;
		for (int i = 0; i < bullets.size(); i++) {
			// The bullet box is passed as the first rectangle and the enemy box as the second;
			// intersects is used here as a plain two-box test, not about the player.
			for (int j = 0; j < sprites.size(); j++) {
				if ((((EnemyAi) sprites.elementAt(j)).phase == 0 || ((EnemyAi) sprites
						.elementAt(j)).phase == 1)
						&& player
								.intersects((((Mover) bullets.elementAt(i)).posX),
										((Mover) bullets.elementAt(i)).posY,
										((Mover) bullets.elementAt(i)).width,
										((Mover) bullets.elementAt(i)).height,
										((EnemyAi) sprites.elementAt(j)).x,
										((EnemyAi) sprites.elementAt(j)).y,
										((EnemyAi) sprites.elementAt(j)).width,
										((EnemyAi) sprites.elementAt(j)).height)) {
					// subTimer is set to 0 so the hit spark in drawSprites starts again from its
					// first frame (subTimer 0 to 2).
					bullets.removeElementAt(i);
					((EnemyAi) sprites.elementAt(j)).health -= 2;
					((EnemyAi) sprites.elementAt(j)).hitFlag = true;
					((EnemyAi) sprites.elementAt(j)).subTimer = 0;
					// Leaves the enemy loop because bullet i no longer exists.
					break;
				}
			}
		}
	}

	/**
	 * Draws text with a one-pixel outline: eight copies in color1 offset by one pixel in each
	 * direction, then the text in color2 on top.
	 */
	public void drawOutlinedText(Graphics g, String text, int x, int y,
			int color1, int color2, int anchor) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		// This sets the small plain font on g, so later text in the same paint uses it instead of
		// the bold font set in paint.
		g.setColor(color1);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x + 1, y + 1, anchor);
		g.drawString(text, x - 1, y - 1, anchor);
		g.drawString(text, x + 1, y - 1, anchor);
		g.drawString(text, x - 1, y + 1, anchor);
		g.setColor(color2);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Moves each enemy, passing the player box, and lets phase 1 enemies fire by type. Type 1
	 * emits kind 0 every tick. Type 2 emits kind 7 on every tenth stateTimer. Type 3 emits kind 6
	 * at stateTimer 16. Type 10 emits kinds 2, 3 and 4 together at stateTimer 11 or kind 5 at 14,
	 * depending on attackType. Type 12 emits kind 8 on every tick once stateTimer passes 2.
	 */
	void updateSprites() {
		if (null == sprites)
			return;
		for (int i = 0; i < sprites.size(); i++) {

			((EnemyAi) sprites.elementAt(i)).updateAi(player.x,
					player.y, player.width, player.height);
			// Type 0 never fires, and only phase 1 enemies fire.
			if ((((EnemyAi) sprites.elementAt(i)).type != 0)
					&& (((EnemyAi) sprites.elementAt(i)).phase == 1)) {
				switch (((EnemyAi) sprites.elementAt(i)).type) {
				case 1:
					// Type 1 emits a kind 0 shot from 20 px below its origin on every phase 1
					// tick, aimed with the player's current position.
					effects.addElement(new Mover(0,
							(((EnemyAi) sprites.elementAt(i)).x),
							(((EnemyAi) sprites.elementAt(i)).y + 20),
							player.x, player.y));
					break;
				case 2:
					if (((EnemyAi) sprites.elementAt(i)).stateTimer % 10 == 0) {
						// This kind 7 shot is placed with Level2.screenY added to the enemy's y,
						// unlike the other shot kinds here.
						effects
								.addElement(new Mover(7,
										(((EnemyAi) sprites.elementAt(i)).x),
										(((EnemyAi) sprites.elementAt(i)).y
												+ Level2.screenY + 25),
										player.x, player.y));
						System.out.println("levelmap.screen_y"
								+ Level2.screenY);
					}
					break;
				case 3:
					// Type 3 fires a single kind 6 shot when stateTimer is exactly 16, from 20 px
					// left and 10 px down of its origin.
					if (((EnemyAi) sprites.elementAt(i)).stateTimer == 16) {
						effects.addElement(new Mover(6,
								(((EnemyAi) sprites.elementAt(i)).x - 20),
								(((EnemyAi) sprites.elementAt(i)).y + 10),
								player.x, player.y));
					}
					break;
				// The first boss (type 10) has two attacks chosen by attackType: a three-shot
				// spread of kinds 2, 3 and 4 at stateTimer 11, or a single kind 5 at 14.
				case 10:
					if (((EnemyAi) sprites.elementAt(i)).attackType == 0) {
						if (((EnemyAi) sprites.elementAt(i)).stateTimer == 11) {
							effects.addElement(new Mover(
									2,
									(((EnemyAi) sprites.elementAt(i)).x - 20),
									(((EnemyAi) sprites.elementAt(i)).y + 20),
									player.x, player.y));
							effects.addElement(new Mover(
									3,
									(((EnemyAi) sprites.elementAt(i)).x - 20),
									(((EnemyAi) sprites.elementAt(i)).y + 20),
									player.x, player.y));
							effects.addElement(new Mover(
									4,
									(((EnemyAi) sprites.elementAt(i)).x - 20),
									(((EnemyAi) sprites.elementAt(i)).y + 20),
									player.x, player.y));
						}
					} else if (((EnemyAi) sprites.elementAt(i)).attackType == 1) {
						if (((EnemyAi) sprites.elementAt(i)).stateTimer == 14) {
							effects.addElement(new Mover(5,
									(((EnemyAi) sprites.elementAt(i)).x - 20),
									(((EnemyAi) sprites.elementAt(i)).y + 20),
									player.x, player.y));
						}
					}
					break;
				case 12:
					// Type 12 fires from 35 px left of its x, the same spot where drawSprites
					// draws its 35 by 14 muzzle frame.
					if (((EnemyAi) sprites.elementAt(i)).stateTimer > 2) {
						effects.addElement(new Mover(8,
								(((EnemyAi) sprites.elementAt(i)).x - 35),
								(((EnemyAi) sprites.elementAt(i)).y + 20),
								player.x, player.y));
					}
					break;
				}

			}
			// Enemies more than 30 px past the left edge are discarded.
			if (((EnemyAi) sprites.elementAt(i)).x < -30)
				sprites.removeElementAt(i);
		}
	}

	/**
	 * Wave script: for the current chapter, each case adds one wave when spawnStep hits its value
	 * and then bumps spawnStep, so the wave fires only once. EnemyAi takes type and start x and y,
	 * then two more numbers that vary by type.
	 */
	void spawnWave() {
		switch (chapter) {
		case 1:
			switch (spawnStep) {
			// Start x values of 176 to 250 are at or right of the 176 px screen, so waves enter
			// from the right.
			case 50:
				sprites.addElement(new EnemyAi(0, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(0, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(0, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(0, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(0, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 60:
				sprites.addElement(new EnemyAi(1, 200, 20, 40, 0));
				sprites.addElement(new EnemyAi(1, 215, 125, 80, 0));
				spawnStep++;
				break;
			case 70:
				sprites.addElement(new EnemyAi(0, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(0, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(0, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 138, 0, 0));
				spawnStep++;
				break;
			case 80:
				sprites.addElement(new EnemyAi(1, 215, 125, 80, 0));
				sprites.addElement(new EnemyAi(1, 200, 20, 40, 0));
				sprites.addElement(new EnemyAi(1, 230, 20, 20, 0));
				spawnStep++;
				break;
			case 90:
				sprites.addElement(new EnemyAi(0, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(0, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(0, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(0, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(0, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 100:
				sprites.addElement(new EnemyAi(3, 200, 20, 60, 0));
				sprites.addElement(new EnemyAi(3, 230, 120, 70, 0));
				spawnStep++;
				break;
			case 120:
				sprites.addElement(new EnemyAi(1, 215, 125, 80, 0));
				sprites.addElement(new EnemyAi(1, 200, 20, 40, 0));
				sprites.addElement(new EnemyAi(1, 230, 60, 20, 0));
				sprites.addElement(new EnemyAi(1, 250, 35, 20, 0));
				spawnStep++;
				break;
			case 140:
				// Chapter 1 ends with boss type 10 at step 140; its last step, 141, advances only
				// while the screen is empty.
				sprites.addElement(new EnemyAi(10, 176, 75, 60, 0));
				spawnStep++;
				break;
			}
			break;
		case 2:
			switch (spawnStep) {
			case 50:
				sprites.addElement(new EnemyAi(0, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(0, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(0, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(0, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(0, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 60:
				sprites.addElement(new EnemyAi(2, 230, 30, 70, 0));
				sprites.addElement(new EnemyAi(4, 230, 120, 50, 100));
				sprites.addElement(new EnemyAi(4, 245, 70, 45, 150));
				spawnStep++;
				break;
			case 70:
				sprites.addElement(new EnemyAi(0, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(0, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(0, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(0, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(0, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 80:
				sprites.addElement(new EnemyAi(4, 230, 20, 30, 120));
				sprites.addElement(new EnemyAi(4, 245, 60, 45, 150));
				sprites.addElement(new EnemyAi(4, 230, 120, 60, 100));
				sprites.addElement(new EnemyAi(4, 245, 160, 45, 150));
				spawnStep++;
				break;
			case 90:
				sprites.addElement(new EnemyAi(3, 200, 20, 60, 0));
				sprites.addElement(new EnemyAi(3, 230, 120, 70, 0));
				spawnStep++;
				break;
			case 100:
				sprites.addElement(new EnemyAi(2, 230, 30, 80, 0));
				sprites.addElement(new EnemyAi(2, 230, 90, 30, 0));
				spawnStep++;
				break;
			case 120:
				sprites.addElement(new EnemyAi(3, 200, 20, 60, 0));
				sprites.addElement(new EnemyAi(4, 230, 120, 60, 100));
				sprites.addElement(new EnemyAi(2, 230, 90, 30, 0));
				spawnStep++;
				break;
			case 140:
				sprites.addElement(new EnemyAi(3, 200, 20, 60, 0));
				sprites.addElement(new EnemyAi(4, 230, 120, 60, 100));
				sprites.addElement(new EnemyAi(2, 230, 90, 30, 0));
				sprites.addElement(new EnemyAi(1, 200, 20, 40, 0));
				sprites.addElement(new EnemyAi(1, 230, 60, 20, 0));
				spawnStep++;
				break;
			}
			break;
		case 3:
			switch (spawnStep) {
			// Chapters 3 and 4 start their first wave at step 40 instead of 50, so it comes ten
			// empty ticks sooner.
			case 40:
				sprites.addElement(new EnemyAi(5, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(5, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(5, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(5, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(5, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 50:
				sprites.addElement(new EnemyAi(5, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(5, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(5, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(5, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(5, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 60:
				sprites.addElement(new EnemyAi(1, 215, 125, 80, 0));
				sprites.addElement(new EnemyAi(1, 200, 20, 40, 0));
				sprites.addElement(new EnemyAi(1, 230, 60, 20, 0));
				sprites.addElement(new EnemyAi(1, 250, 35, 20, 0));
				spawnStep++;
				break;
			case 70:
				sprites.addElement(new EnemyAi(3, 200, 20, 60, 0));
				sprites.addElement(new EnemyAi(3, 230, 120, 70, 0));
				sprites.addElement(new EnemyAi(4, 245, 60, 45, 150));
				sprites.addElement(new EnemyAi(4, 230, 160, 60, 100));
				spawnStep++;
				break;
			case 80:
				sprites.addElement(new EnemyAi(1, 215, 125, 80, 0));
				sprites.addElement(new EnemyAi(1, 200, 20, 40, 0));
				sprites.addElement(new EnemyAi(1, 230, 60, 20, 0));
				sprites.addElement(new EnemyAi(1, 250, 35, 20, 0));
				spawnStep++;
				break;
			case 90:
				sprites.addElement(new EnemyAi(5, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(5, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(5, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(5, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(5, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 100:
				sprites.addElement(new EnemyAi(3, 200, 20, 60, 0));
				sprites.addElement(new EnemyAi(3, 230, 120, 70, 0));
				sprites.addElement(new EnemyAi(4, 245, 60, 45, 150));
				sprites.addElement(new EnemyAi(4, 230, 160, 60, 100));
				spawnStep++;
				break;
			case 120:
				sprites.addElement(new EnemyAi(5, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(5, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(5, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(5, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(5, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 140:
				// Boss type 11 ends chapter 3; it reappears mid-chapter in chapter 4.
				sprites.addElement(new EnemyAi(11, 180, 100, 60, 0));
				spawnStep++;
				break;
			}
			break;
		case 4:
			switch (spawnStep) {
			case 40:
				sprites.addElement(new EnemyAi(0, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(0, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(0, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(0, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(0, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(0, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(0, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 50:
				sprites.addElement(new EnemyAi(5, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(5, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(5, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(5, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(5, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 60:
				sprites.addElement(new EnemyAi(1, 215, 125, 80, 0));
				sprites.addElement(new EnemyAi(1, 200, 20, 40, 0));
				sprites.addElement(new EnemyAi(1, 230, 20, 20, 0));
				spawnStep++;
				break;
			case 70:
				// Chapter 4 brings in all three boss types: 10 at step 70, 11 at 100 and 12 at
				// 140.
				sprites.addElement(new EnemyAi(10, 176, 75, 60, 0));
				spawnStep++;
				break;
			case 80:
				sprites.addElement(new EnemyAi(3, 200, 20, 60, 0));
				sprites.addElement(new EnemyAi(3, 230, 120, 70, 0));
				sprites.addElement(new EnemyAi(4, 245, 60, 45, 150));
				sprites.addElement(new EnemyAi(4, 230, 160, 60, 100));
				spawnStep++;
				break;
			case 90:
				sprites.addElement(new EnemyAi(2, 230, 30, 80, 0));
				sprites.addElement(new EnemyAi(2, 230, 90, 30, 0));
				spawnStep++;
				break;
			case 100:
				sprites.addElement(new EnemyAi(11, 180, 100, 60, 0));
				spawnStep++;
				break;
			case 120:
				sprites.addElement(new EnemyAi(5, 190, 10, 0, 0));
				sprites.addElement(new EnemyAi(5, 220, -5, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 20, 0, 0));
				sprites.addElement(new EnemyAi(5, 180, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 195, 45, 0, 0));
				sprites.addElement(new EnemyAi(5, 210, 85, 0, 0));
				sprites.addElement(new EnemyAi(5, 215, 100, 0, 0));
				sprites.addElement(new EnemyAi(5, 200, 138, 0, 0));
				sprites.addElement(new EnemyAi(5, 230, 145, 0, 0));
				spawnStep++;
				break;
			case 140:
				// Type 12 appears only here, as chapter 4's final wave.
				sprites.addElement(new EnemyAi(12, 180, 100, 60, 0));
				spawnStep++;
				break;

			}
			break;
		}
		// Between waves the counter advances only on ticks with no enemies, so gaps are counted in
		// empty-screen ticks. After the wave at 50 leaves spawnStep at 51, it takes nine empty
		// ticks to reach 60. At level start chapter 1 waits 50 empty ticks, about 5 s, before its
		// first wave.
		if (sprites.size() == 0)
			spawnStep++;
	}

	/**
	 * Moves both scroll offsets 4 px per tick, but only after the opening curtain has fully
	 * opened.
	 */
	void scrollBackground() {
		// Worked example for chapter 2 (width 188): scrollLeft 0 becomes 4 and scrollRight 188
		// becomes 192, which wraps to -188. The tile copies then sit at x -4 and 188, and each
		// copy wraps the same way when it reaches 188.
		if (curtainLeft <= 0) {
			Level2.scrollLeft += 4;
			Level2.scrollRight += 4;
			switch (chapter) {
			case 1:
				levelWidth = 648;
				break;
			case 2:
				levelWidth = 188;
				break;
			case 3:
				levelWidth = 164;
				break;
			case 4:
				levelWidth = 184;
				break;
			}
			// Wrapping to -levelWidth rather than 0 puts that copy one width to the right of the
			// screen, because drawTileMap draws at the negated offset.
			if (Level2.scrollLeft >= levelWidth)
				Level2.scrollLeft = -levelWidth;
			if (Level2.scrollRight >= levelWidth)
				Level2.scrollRight = -levelWidth;
		}
	}

	/**
	 * Synchronized on the canvas, so it cannot run while run() is inside its synchronized splash
	 * transition.
	 */
	public synchronized void paint(Graphics g) {
		// The font is reset to small bold here on every paint, which undoes the plain font that
		// drawOutlinedText may have left on g.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		g.setFont(font);
		paintState(g);
	}

	/**
	 * Dispatches keys on the current state. Key code -5 and KEY_NUM6 share duties, as do -1 with
	 * KEY_NUM2 and -2 with KEY_NUM8 in the menus; the cursors stop at the ends instead of
	 * wrapping.
	 */
	public void keyPressed(int code) {
		switch (state) {

		case STATE_MAIN_MENU:
			switch (code) {
			// KEY_NUM8 or code -2 moves the cursor down, clamped at the last item (3).
			case KEY_NUM8:
			case -2:
				mainMenuCursor++;
				if (mainMenuCursor > mainMenuItems.length - 1)
					mainMenuCursor = mainMenuItems.length - 1;
				break;
			// Codes -6 and -5 both confirm the item under the cursor.
			case -6:
			case -5:
				switch (mainMenuCursor) {
				case 0:
					// Starting uses the current chapter, which is 1 here because every path back
					// to the main menu in this class resets it.
					state = STATE_START_LEVEL;
					break;
				case 3:
					midlet.notifyDestroyed();
					break;
				case 1:
					state = STATE_HELP;
					returnTarget = 0;
					pageIndex = 0;
					break;
				case 2:
					state = STATE_ABOUT;
					break;
				}
				break;
			case KEY_NUM2:
			case -1:
				mainMenuCursor--;
				if (mainMenuCursor < 0)
					mainMenuCursor = 0;
				break;
			}
			break;
		// STATE_GAME_MENU is the in-game menu built from pauseMenuItems. Its first item resumes
		// the current level as it is. Help opened from here sets returnTarget to 1 so Back comes
		// back to this menu.
		case STATE_GAME_MENU:
			switch (code) {
			case KEY_NUM8:
			case -2:
				pauseMenuCursor++;
				if (pauseMenuCursor > pauseMenuItems.length - 1)
					pauseMenuCursor = pauseMenuItems.length - 1;
				break;
			case -6:
			case -5:
				switch (pauseMenuCursor) {
				case 0:
					state = STATE_PLAYING;
					break;
				case 3:
					midlet.notifyDestroyed();
					break;
				case 1:
					state = STATE_HELP;
					returnTarget = 1;
					pageIndex = 0;
					break;
				case 2:
					state = STATE_MAIN_MENU;
					returnTarget = 0;
					// Going back to the main menu resets the chapter so the next start begins at
					// chapter 1; the game lists are left as they are until STATE_START_LEVEL
					// clears them.
					chapter = 1;
					break;
				}
				break;
			case KEY_NUM2:
			case -1:
				pauseMenuCursor--;
				if (pauseMenuCursor < 0)
					pauseMenuCursor = 0;
				break;
			}
			break;
		case STATE_PLAYING:
			// All play keys, including pause and menu, are ignored until the opening curtain has
			// fully opened.
			if (curtainLeft > 0) {
				return;
			}
			switch (code) {
			// -7 goes to STATE_PAUSED, and -6 opens the in-game menu.
			case -7:
				state = STATE_PAUSED;
				break;
			case -6:
				state = STATE_GAME_MENU;
				break;
			case KEY_NUM7:
			case -2:
				// Movement flags are set only while the player is idle (0) or hurt (2);
				// keyReleased clears them in any player state.
				if (player.state == 0
						|| player.state == 2)
					player.movingDown = true;
				break;
			case KEY_NUM1:
			case -1:
				if (player.state == 0
						|| player.state == 2)
					player.movingUp = true;
				break;

			case KEY_NUM4:
			case -3:
				if (player.state == 0
						|| player.state == 2)
					player.movingLeft = true;
				break;

			case KEY_NUM5:
			case -4:
				if (player.state == 0
						|| player.state == 2)
					player.movingRight = true;
				break;
			// Shooting works only from idle: state 10 shows the shooting pose, and the bullet
			// starts at (x + 15, y + 5) with no target, since its last two arguments are 0.
			case KEY_NUM8:
				switch (player.state) {
				case 0:
					player.stepCount = 0;
					player.state = 10;
					// Bullets go into the bullets list rather than effects, which is why
					// checkPlayerHits never tests them against the player.
					bullets.addElement(new Mover(1,
							player.x + 15, player.y + 5, 0, 0));
					break;
				}
				break;
			case KEY_NUM6:
			// A sword swing starts only from idle; drawPlayer draws its four frames from stepCount
			// 0 to 3.
			case -5:

				switch (player.state) {
				case 0:
					player.stepCount = 0;
					player.state = 1;
				}
				break;
			// Casts the selected spell (player.spell 0 to 3). The costs are 1, 2, 3 and 4 magic
			// units, and each check requires at least that many. The shield sets shieldActive
			// instead of a state, so the player can still act while it lasts.
			case KEY_NUM2:
				switch (player.state) {
				case 0:
					switch (player.spell) {
					// 火焰攻击
					case 0:
						if (player.magic > 0) {
							player.state = 4;
							player.magic--;
							player.timer = 0;
						}
						break;
					// 雷击
					case 1:
						if (player.magic > 1) {
							player.state = 5;
							player.timer = 0;
							player.magic -= 2;
						}
						break;
					// 回复
					case 2:
						if (player.magic > 2) {
							player.state = 6;
							player.timer = 0;
							player.magic -= 3;
						}
						break;
					// 防护罩
					case 3:
						if (player.magic > 3) {
							player.shieldActive = true;
							player.timer = 0;
							player.magic -= 4;
						}
						break;
					}
					break;
				}
				break;
			}
			break;
		// -4 turns to the next page and -3 to the previous one, both clamped to the seven pages.
		case STATE_HELP:
			switch (code) {
			case -4:
				pageIndex++;
				// The >= test clamps at the last index, so repeated presses on page 7 stay there.
				if (pageIndex >= helpPages.length - 1)
					pageIndex = helpPages.length - 1;
				break;
			case -3:
				pageIndex--;
				if (pageIndex < 0)
					pageIndex = 0;
				break;
			// -7 leaves help for the menu it was opened from, as recorded in returnTarget.
			case -7:
				if (returnTarget == 0)
					state = STATE_MAIN_MENU;
				else
					state = STATE_GAME_MENU;
				break;
			}
			break;
		case STATE_ABOUT:
			switch (code) {
			case -7:
				state = STATE_MAIN_MENU;
				break;
			}
			break;
		// Any key on the win or lose screen returns to the main menu and resets the chapter.
		case STATE_WIN:
			state = STATE_MAIN_MENU;
			chapter = 1;
			break;
		case STATE_LOSE:
			state = STATE_MAIN_MENU;
			chapter = 1;
			break;
		// Any key starts the next chapter; STATE_START_LEVEL then rebuilds the level with the
		// raised chapter number.
		case STATE_NEXT_LEVEL:
			state = STATE_START_LEVEL;
			chapter++;
			break;
		// Only -7 resumes; any other key keeps the game paused, and the tick does nothing in this
		// state.
		case STATE_PAUSED:
			if (code == -7) {
				state = STATE_PLAYING;

			}
			break;
		}
	}

	protected final void hideNotify() {
	}

	/**
	 * When the canvas is shown again during play, the game lands paused and waits for key -7
	 * instead of resuming at once.
	 */
	protected final void showNotify() {
		if (state == STATE_PLAYING)
			state = STATE_PAUSED;
	}

	/**
	 * Release handling exists only in play, and it clears movement flags without checking
	 * player.state, so a release is honoured even after the state changed.
	 */
	public void keyReleased(int code) {
		switch (state) {
		case STATE_PLAYING:
			switch (code) {
			case KEY_NUM5:
			case -4:
				// KEY_NUM5 and -4 must match the pair that set movingRight in keyPressed, or the
				// flag would stay set.
				player.movingRight = false;
				break;
			case KEY_NUM7:
			case -2:
				player.movingDown = false;
				break;
			case KEY_NUM1:
			case -1:
				player.movingUp = false;
				break;

			case KEY_NUM4:
			case -3:
				player.movingLeft = false;
				break;

			// Spell selection changes on key release and only from idle, wrapping 3 back to 0.
			// drawHud frames the selected icon at 105 + spell * 15.
			case KEY_NUM3:
				switch (player.state) {
				case 0:
					player.spell++;
					if (player.spell > 3)
						player.spell = 0;
					break;
				}
				break;
			}
			break;

		}
	}

	/**
	 * Loads /images/<name>.png, or returns null if it cannot be loaded.
	 * @param name
	 *            the image name without folder and extension.
	 */
	public Image loadImage(String name) {
		Image image = null;
		try {
			image = Image.createImage("/images/" + name + ".png");
		} catch (Exception ex) {
			System.out.println("can not load " + name);
		}
		return image;
	}

	/**
	 * Draws a string. Only the anchors TOP | HCENTER and TOP | LEFT are drawn.
	 */
	public void drawText(Graphics g, String text, int x, int y, int hAlign) {
		switch (hAlign) {
		case Graphics.TOP | Graphics.HCENTER:
			g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case Graphics.TOP | Graphics.LEFT:
			g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws an image positioned by the given anchor; other anchors draw
	 * nothing.
	 */
	public void drawImageAligned(Graphics g, Image img, int x, int y, int hAlign) {
		switch (hAlign) {
		case Graphics.HCENTER | Graphics.VCENTER:
			g.drawImage(img, x - (img.getWidth() >> 1),
					y - (img.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
			break;
		case Graphics.LEFT | Graphics.VCENTER:
			g.drawImage(img, x, y - (img.getHeight() >> 1), Graphics.TOP
					| Graphics.LEFT);
			break;
		case Graphics.LEFT | Graphics.BOTTOM:
			g.drawImage(img, x, y - img.getHeight(), Graphics.TOP
					| Graphics.LEFT);
			break;
		case Graphics.LEFT | Graphics.TOP:
			g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the part (clipX, clipY, clipWidth, clipHeight) of an image,
	 * positioned at (x, y) by the given anchor, then restores the previous
	 * clip.
	 */
	public void drawClippedSprite(Graphics g, int x, int y, Image img,
			int clipX, int clipY, int clipWidth, int clipHeight, int hAlign) {

		// The caller's clip is saved here and restored at the end, unlike drawImageClipped, which
		// resets to the full screen.
		int cX = g.getClipX(), cY = g.getClipY(), cWidth = g.getClipWidth(), cHeight = g
				.getClipHeight();

		// Each case puts the clip box where the anchor says and shifts the sheet so that its
		// (clipX, clipY) lands at the clip box's corner. For HCENTER | VCENTER at x 100 with
		// clipWidth 53, the box starts at 100 - 26 = 74, since the division rounds down.
		switch (hAlign) {
		case Graphics.HCENTER | Graphics.VCENTER:
			g.setClip(x - clipWidth / 2, y - clipHeight / 2, clipWidth,
					clipHeight);
			g
					.drawImage(img, x - clipX - clipWidth / 2, y - clipY
							- clipHeight / 2, Graphics.TOP | Graphics.LEFT);
			break;
		case Graphics.LEFT | Graphics.VCENTER:
			g.setClip(x, y - clipHeight / 2, clipWidth, clipHeight);
			g.drawImage(img, x - clipX, y - clipY - clipHeight / 2,
					Graphics.TOP | Graphics.LEFT);
			break;
		case Graphics.RIGHT | Graphics.VCENTER:
			g.setClip(x - clipWidth, y - clipHeight / 2, clipWidth,
					clipHeight);
			g.drawImage(img, x - clipX - clipWidth,
					y - clipY - clipHeight / 2, Graphics.TOP | Graphics.LEFT);
			break;
		case Graphics.HCENTER | Graphics.TOP:
			g.setClip(x - clipWidth / 2, y, clipWidth, clipHeight);
			g.drawImage(img, x - clipX - clipWidth / 2, y - clipY,
					Graphics.TOP | Graphics.LEFT);
			break;
		case Graphics.LEFT | Graphics.TOP:
			g.setClip(x, y, clipWidth, clipHeight);
			g.drawImage(img, x - clipX, y - clipY, Graphics.TOP | Graphics.LEFT);
			break;
		case Graphics.RIGHT | Graphics.TOP:
			g.setClip(x - clipWidth, y, clipWidth, clipHeight);
			g.drawImage(img, x - clipX - clipWidth, y - clipY, Graphics.TOP
					| Graphics.LEFT);
			break;
		case Graphics.HCENTER | Graphics.BOTTOM:
			g.setClip(x - clipWidth / 2, y - clipHeight, clipWidth,
					clipHeight);
			g.drawImage(img, x - clipX - clipWidth / 2, y - clipY
					- clipHeight, Graphics.TOP | Graphics.LEFT);
			break;
		case Graphics.LEFT | Graphics.BOTTOM:
			g.setClip(x, y - clipHeight, clipWidth, clipHeight);
			g.drawImage(img, x - clipX, y - clipY - clipHeight, Graphics.TOP
					| Graphics.LEFT);
			break;
		case Graphics.RIGHT | Graphics.BOTTOM:
			g.setClip(x - clipWidth, y - clipHeight, clipWidth, clipHeight);
			g.drawImage(img, x - clipX - clipWidth, y - clipY - clipHeight,
					Graphics.TOP | Graphics.LEFT);
			break;
		default:
			break;
		}

		// Restoring the previous clip means callers can nest this inside their own clipped
		// drawing.
		g.setClip(cX, cY, cWidth, cHeight);
	}

	/**
	 * Shows the tw by th region of srcImage whose top-left is (sx, sy), with that corner at screen
	 * point (x, y). For example (propImage, 50, 60, 14, 18, 0, 0) shows the sheet's top-left 14 by
	 * 18 cell at (50, 60).
	 */
	void drawImageClipped(Image srcImage, Graphics g, int x, int y, int tw,
			int th, int sx, int sy) {
		// The clip limits drawing to the target box; the whole sheet is drawn, shifted left and up
		// by (sx, sy).
		g.setClip(x, y, tw, th);
		drawImageAligned(g, srcImage, x - sx, y - sy, Graphics.LEFT
				| Graphics.TOP);
		// The clip goes back to the full screen, not to the caller's clip, so a clip set before
		// this call is lost.
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Loads only the splash and menu images; gameplay images wait for loadLevelImages at the first
	 * level start.
	 */
	private void loadImages() throws Exception {
		try {
			moveImage = loadImage("move");
			spImage = loadImage("sp");
			logoImage = loadImage("bbmf");
			splashImage = loadImage("splash");
			menuBgImage = loadImage("caidan");
			frameImage = loadImage("kuang");
		} catch (Exception e) {
		}

	}

	/**
	 * Draws a non-negative number with a strip of ten equal-width digit glyphs, 0 to 9 from left
	 * to right, spacing px apart.
	 */
	private void drawDigits(Graphics g, Image img, int n, int x, int y,
			int hAlign, int spacing) {
		if ((g == null) || (img == null)) {
			throw new NullPointerException();
		}

		// Negative numbers and anchors other than LEFT, HCENTER and RIGHT are rejected before
		// anything is drawn.
		if ((n < 0)
				|| ((hAlign != Graphics.LEFT) && (hAlign != Graphics.HCENTER) && (hAlign != Graphics.RIGHT))) {
			throw new IllegalArgumentException();
		}

		int nDigits = 0;
		// Ten slots are enough for any non-negative int, whose largest value has ten digits.
		int[] digits = new int[10];

		// The do-while yields at least one digit, so 0 draws as a single "0". Digits are stored
		// least significant first: 305 gives [5, 0, 3].
		do {
			digits[nDigits] = n % 10;
			n /= 10;
			++nDigits;
		} while (n > 0);

		// Glyph width is the strip width divided by 10; a strip width that is not a multiple of 10
		// leaves the remainder unused.
		int digWidth = img.getWidth() / 10;
		int digHeight = img.getHeight();

		// RIGHT moves the start left by the full run and HCENTER by half. With digWidth 8, spacing
		// 1 and three digits, RIGHT at x 100 starts at 100 - 27 = 73.
		switch (hAlign) {
		case Graphics.RIGHT:
			x -= nDigits * (digWidth + spacing);
			break;
		case Graphics.HCENTER:
			x -= (nDigits * (digWidth + spacing)) / 2;
			break;
		}
		// Drawn from the last stored digit back to the first, so the most significant digit comes
		// first; x advances by glyph width plus spacing.
		for (int i = nDigits - 1; i >= 0; --i, x += spacing + digWidth) {
			drawImageClip(g, x, y, img, digits[i] * digWidth, 0, digWidth,
					digHeight);
		}

	}

	private void drawImageClip(Graphics g, int x, int y, Image img, int clipX,
			int clipY, int clipWidth, int clipHeight) {
		// set the new clip
		g.setClip(x, y, clipWidth, clipHeight);
		// now paint the image
		drawImageAligned(g, img, x - clipX, y - clipY, Graphics.LEFT
				| Graphics.TOP);
		// reset the clip to the whole screen
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Draws the screen for the current state. Splashes 1 and 4 draw without clearing first, so the
	 * area outside their images keeps what the previous paint left.
	 */
	void paintState(Graphics g) {
		switch (state) {
		// The splash images are centred on (88, 104), the middle of the 176 by 208 screen.
		case STATE_SPLASH_1:
			drawImageAligned(g, moveImage, 88, 104, Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case STATE_SPLASH_2:
			clearScreen(g, 1);
			drawImageAligned(g, spImage, 88, 104, Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case STATE_SPLASH_3:
			clearScreen(g, 1);
			drawImageAligned(g, logoImage, 88, 104, Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case STATE_SPLASH_4:
			drawImageAligned(g, splashImage, 88, 104, Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case STATE_MAIN_MENU:
			clearScreen(g, 1);
			drawMainMenu(g);
			break;
		case STATE_HELP:

			drawHelpPage(g);
			break;
		case STATE_GAME_MENU:
			clearScreen(g, 1);
			drawPauseMenu(g);
			break;
		case STATE_ABOUT:
			drawAbout(g);

			break;
		case STATE_START_LEVEL:
			drawLoading(g);

			break;
		// Drawing order in play: background, two tile-map copies, drops, player, enemies, enemy
		// shots and bullets, HUD, then the curtains on top of everything.
		case STATE_PLAYING:

			drawBackground(g);
			drawTileMap(g, -Level2.scrollLeft);
			drawTileMap(g, -Level2.scrollRight);
			// The game thread removes from these lists as it ticks. Each list is drawn holding
			// its own lock, which every Vector call takes, so no element moves while it is drawn.
			synchronized (drops) {
				drawDrops(g);
			}
			drawPlayer(g);
			synchronized (sprites) {
				drawSprites(g);
			}
			synchronized (effects) {
				synchronized (bullets) {
					drawEffects(g);
				}
			}
			// The HUD occupies the bottom 30 px (y 178 to 208) and is drawn after the game
			// objects, so it covers them.
			drawHud(g);
			drawCurtain(g);
			// The game-over and level-end curtains share curtainWidth and curtainEdge, and both
			// advance them during the paint, not the tick.
			updateDeathCurtain(g);
			updateTransition(g);
			break;
		case STATE_WIN:
			drawPass(g);
			break;
		case STATE_LOSE:
			drawFail(g);
			break;
		case STATE_NEXT_LEVEL:
			drawVictory(g);
			break;
		// Draws the pause label over the buffer without clearing it.
		case STATE_PAUSED:
			g.setColor(0xffffff);
			g.drawString("暂  停", 88, 100, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Shown while the game thread handles STATE_START_LEVEL, which lasts one tick plus image
	 * loading.
	 */
	private void drawLoading(Graphics g) {
		clearScreen(g, 0);
		g.setColor(0xFFFFFF);
		drawText(g, "载入游戏，请等待……", 88, 100, Graphics.TOP | Graphics.HCENTER);

	}

	/**
	 * The lose, win and next-chapter screens share a layout: a black fill, a title at y 100 and a
	 * prompt at y 170.
	 */
	void drawFail(Graphics g) {
		clearScreen(g, 0);
		g.setColor(0xFFFFFF);
		drawText(g, "失  败！", 88, 100, Graphics.TOP | Graphics.HCENTER);
		drawText(g, "按任意键回主菜单", 88, 170, Graphics.TOP | Graphics.HCENTER);
	}

	void drawPass(Graphics g) {
		clearScreen(g, 0);
		g.setColor(0xFFFFFF);
		drawText(g, "通  关", 88, 100, Graphics.TOP | Graphics.HCENTER);
		drawText(g, "按任意键回主菜单", 88, 170, Graphics.TOP | Graphics.HCENTER);
	}

	void drawVictory(Graphics g) {
		clearScreen(g, 0);
		g.setColor(0xFFFFFF);
		drawText(g, "胜  利！", 88, 100, Graphics.TOP | Graphics.HCENTER);
		drawText(g, "按任意键继续", 88, 170, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Drops are drawn at their raw y, without the Level2.screenY shift that enemies get.
	 */
	void drawDrops(Graphics g) {
		if (drops.size() == 0)
			return;
		for (int i = 0; i < drops.size(); i++) {
			// Kind 0 (magic) uses the 14 by 18 cell at sheet x 0, and kind 1 (life) the 19 by 19
			// cell at sheet x 14; other kinds are not drawn.
			if (((Wanderer) drops.elementAt(i)).kind == 0) {
				drawImageClipped(propImage, g,
						((Wanderer) drops.elementAt(i)).x,
						((Wanderer) drops.elementAt(i)).y, 14, 18, 0, 0);
			} else if (((Wanderer) drops.elementAt(i)).kind == 1) {
				drawImageClipped(propImage, g,
						((Wanderer) drops.elementAt(i)).x,
						((Wanderer) drops.elementAt(i)).y, 19, 19, 14, 0);
			}
		}
	}

	/**
	 * Each kind maps to its own sheet region. These kinds must match the damage table in
	 * checkPlayerHits. Kind 7 cycles three frames by ticks % 3.
	 */
	void drawEffects(Graphics g) {
		if (effects.size() != 0) {
			for (int i = 0; i < effects.size(); i++) {
				if (((Mover) effects.elementAt(i)).kind == 6)
					drawImageClipped(enemyImages[3], g,
							((Mover) effects.elementAt(i)).posX,
							((Mover) effects.elementAt(i)).posY, 10, 10, 111, 0);
				if (((Mover) effects.elementAt(i)).kind == 0)
					drawImageClipped(enemyImages[1], g,
							((Mover) effects.elementAt(i)).posX,
							((Mover) effects.elementAt(i)).posY, 17, 5, 43, 37);
				// The first boss's shot kinds 2 to 5 share one 28 by 30 frame from boss1Image.
				if (((Mover) effects.elementAt(i)).kind > 1
						&& ((Mover) effects.elementAt(i)).kind < 6)
					drawImageClipped(boss1Image, g,
							((Mover) effects.elementAt(i)).posX,
							((Mover) effects.elementAt(i)).posY, 28, 30, 82,
							93);
				if (((Mover) effects.elementAt(i)).kind == 8)
					drawImageClipped(boss3Image, g,
							((Mover) effects.elementAt(i)).posX,
							((Mover) effects.elementAt(i)).posY, 15, 14, 42,
							114);
				// A kind 7 shot's three frames are stacked in enemyImages[2] at sheet y 15, 27 and
				// 38.
				if (((Mover) effects.elementAt(i)).kind == 7)
					switch (((Mover) effects.elementAt(i)).ticks % 3) {
					case 0:
						drawImageClipped(enemyImages[2], g,
								((Mover) effects.elementAt(i)).posX,
								((Mover) effects.elementAt(i)).posY, 20, 10,
								75, 15);
						break;
					case 1:
						drawImageClipped(enemyImages[2], g,
								((Mover) effects.elementAt(i)).posX,
								((Mover) effects.elementAt(i)).posY, 20, 10,
								75, 27);
						break;
					case 2:
						drawImageClipped(enemyImages[2], g,
								((Mover) effects.elementAt(i)).posX,
								((Mover) effects.elementAt(i)).posY, 20, 10,
								75, 38);
						break;
					}
			}
		}
		// Only kind 1 bullets have a frame; the bullet sheet's top-left 15 by 7 cell is used.
		if (bullets.size() != 0) {
			for (int i = 0; i < bullets.size(); i++) {
				if (((Mover) bullets.elementAt(i)).kind == 1)
					drawImageClipped(bulletImage, g,
							(((Mover) bullets.elementAt(i)).posX),
							(((Mover) bullets.elementAt(i)).posY), 15, 7, 0, 0);
			}
		}
	}

	/**
	 * An enemy is drawn only when its horizontal span, x to x + width, overlaps the screen.
	 * Types 10 to 12 are drawn without the Level2.screenY offset.
	 */
	void drawSprites(Graphics g) {

		for (int i = 0; i < sprites.size(); i++) {
			// The visibility test covers only the sprite frames below; the second hit-spark pass
			// and the health bar after it are drawn whatever the enemy's x.
			if ((((EnemyAi) sprites.elementAt(i)).x) < SCREEN_WIDTH
					&& ((((EnemyAi) sprites.elementAt(i)).x) + ((EnemyAi) sprites
							.elementAt(i)).width) > 0) {

				// Phase 0 frames are chosen per type from stateTimer, by parity for types 0 and 5,
				// modulo 3 for types 1 and 2, and modulo 4 for type 12.
				if (((EnemyAi) sprites.elementAt(i)).phase == 0) {
					switch (((EnemyAi) sprites.elementAt(i)).type) {
					case 0:
						// Types 0 to 5 add Level2.screenY to y, and the bosses (10 to 12) use
						// their raw y.
						if (((EnemyAi) sprites.elementAt(i)).stateTimer % 2 == 1)
							drawImageClipped(enemyImages[0],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 14, 19, 0, 0);
						else
							drawImageClipped(enemyImages[0],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 14, 19, 14, 0);
						break;
					case 1:
						if (((EnemyAi) sprites.elementAt(i)).stateTimer % 3 == 0)
							drawImageClipped(enemyImages[1],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 44, 49, 0, 0);
						else if (((EnemyAi) sprites.elementAt(i)).stateTimer % 3 == 1)
							drawImageClipped(enemyImages[1],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 12, 45, 37, 44,
									0);
						else
							drawImageClipped(enemyImages[1],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 12, 36, 37, 89,
									0);
						break;
					case 2:
						if (((EnemyAi) sprites.elementAt(i)).stateTimer % 3 == 0)
							drawImageClipped(enemyImages[2], g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 39, 47, 0, 0);
						else if (((EnemyAi) sprites.elementAt(i)).stateTimer % 3 == 1)
							drawImageClipped(enemyImages[2], g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 37, 46, 39, 0);
						else
							drawImageClipped(enemyImages[2], g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 36, 48, 0, 47);

						break;
					case 3:
						drawImageClipped(enemyImages[3], g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY, 39, 41, 0, 0);
						break;
					case 4:
						drawImageClipped(enemyImages[4], g,
								((EnemyAi) sprites.elementAt(i)).x - 20,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY, 54, 44, 0, 0);
						break;
					case 5:
						if (((EnemyAi) sprites.elementAt(i)).stateTimer % 2 == 1)
							drawImageClipped(enemyImages[5],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 17, 14, 0, 0);
						else
							drawImageClipped(enemyImages[5],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 17, 14, 17, 0);
						break;
					// Boss frames: type 10 from boss1Image, type 11 from boss2Image drawn 30 px
					// left of its x, type 12 from boss3Image.
					case 10:
						drawImageClipped(boss1Image, g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, 79, 61, 0,
								0);
						break;
					case 11:
						drawImageClipped(boss2Image, g,
								((EnemyAi) sprites.elementAt(i)).x - 30,
								((EnemyAi) sprites.elementAt(i)).y, 54, 44, 17,
								0);
						break;
					case 12:
						switch (((EnemyAi) sprites.elementAt(i)).stateTimer % 4) {
						case 0:
							drawImageClipped(boss3Image, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y, 46, 62,
									0, 0);
							break;
						case 1:
							drawImageClipped(boss3Image, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y + 10, 46,
									52, 46, 0);
							break;
						case 2:
							drawImageClipped(boss3Image, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y + 10, 47,
									53, 0, 61);
							break;
						case 3:
							drawImageClipped(boss3Image, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y + 15, 45,
									52, 47, 52);
							break;
						}
						break;
					}
				} else if (((EnemyAi) sprites.elementAt(i)).phase == 5) {
					// Phase 5 plays seven boss2Image frames by stateTimer 0 to 6, centred on the
					// enemy's (x, y) through drawClippedSprite; other stateTimer values draw
					// nothing.
					switch (((EnemyAi) sprites.elementAt(i)).stateTimer) {
					case 0:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								16, 0, 53, 44, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 1:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								150, 41, 51, 48, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 2:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								70, 39, 51, 53, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 3:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								16, 44, 52, 45, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 4:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								7, 0, 9, 65, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 5:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								0, 17, 7, 39, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 6:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image, 0,
								0, 11, 18, Graphics.HCENTER | Graphics.VCENTER);
						break;

					}

				}
				// Hit spark frames by subTimer 0 to 2: types 0, 5, 11 and 12 at the enemy origin,
				// types 1 to 4 shifted about 2 to 13 px right and 3 to 15 px down, and type 10 a
				// further 50 px right and 25 px down.
				if (((EnemyAi) sprites.elementAt(i)).hitFlag) {
					switch (((EnemyAi) sprites.elementAt(i)).type) {
					case 0:
					case 5:
					case 11:
					case 12:
						switch (((EnemyAi) sprites.elementAt(i)).subTimer) {
						case 0:
							drawImageClipped(baccImage, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 20, 21, 0, 0);
							break;
						case 1:
							drawImageClipped(baccImage, g,
									((EnemyAi) sprites.elementAt(i)).x + 5,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 7, 23, 21, 20, 0);
							break;
						case 2:
							drawImageClipped(baccImage, g,
									((EnemyAi) sprites.elementAt(i)).x + 2,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 4, 19, 21, 41, 0);
							break;
						}
						break;
					case 1:
					case 2:
					case 3:
					case 4:
						switch (((EnemyAi) sprites.elementAt(i)).subTimer) {
						case 0:
							drawImageClipped(baccImage, g,
									((EnemyAi) sprites.elementAt(i)).x + -3 + 5,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + -2 + 5, 20, 21,
									0, 0);
							break;
						case 1:
							drawImageClipped(baccImage, g,
									((EnemyAi) sprites.elementAt(i)).x + 8 + 5,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 10 + 5, 23, 21,
									20, 0);
							break;
						case 2:
							drawImageClipped(baccImage, g,
									((EnemyAi) sprites.elementAt(i)).x + 6 + 5,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 8 + 5, 19, 21,
									41, 0);
							break;
						}
						break;
					case 10:
						switch (((EnemyAi) sprites.elementAt(i)).subTimer) {
						case 0:
							drawImageClipped(baccImage, g,
									((EnemyAi) sprites.elementAt(i)).x + -3 + 5 + 50,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + -2 + 30, 20, 21,
									0, 0);
							break;
						case 1:
							drawImageClipped(baccImage, g,
									((EnemyAi) sprites.elementAt(i)).x + 8 + 5 + 50,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 10 + 5 + 30, 23, 21,
									20, 0);
							break;
						case 2:
							drawImageClipped(baccImage, g,
									((EnemyAi) sprites.elementAt(i)).x + 6 + 5 + 50,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 8 + 5 + 30, 19, 21,
									41, 0);
							break;
						}
						break;
					}
				}

				// Phase 7 plays the same seven boss2Image frames as phase 5 in reverse order.
				if (((EnemyAi) sprites.elementAt(i)).phase == 7) {
					switch (((EnemyAi) sprites.elementAt(i)).stateTimer) {
					case 0:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image, 0,
								0, 11, 18, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 1:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image, 0,
								17, 7, 39, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 2:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image, 7,
								0, 9, 65, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 3:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								16, 44, 52, 45, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 4:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								70, 39, 51, 53, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 5:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								150, 41, 51, 48, Graphics.HCENTER | Graphics.VCENTER);
						break;
					case 6:
						drawClippedSprite(g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y, boss2Image,
								16, 0, 53, 44, Graphics.HCENTER | Graphics.VCENTER);
						break;

					}
				} else if (((EnemyAi) sprites.elementAt(i)).phase == 1) {
					// Phase 1 (attacking) frames per type, timed so the drawn pose matches when
					// updateSprites fires that type's shot.
					switch (((EnemyAi) sprites.elementAt(i)).type) {
					case 1:
						if (((EnemyAi) sprites.elementAt(i)).stateTimer % 3 == 0)
							drawImageClipped(enemyImages[1],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 44, 49, 0, 0);
						else if (((EnemyAi) sprites.elementAt(i)).stateTimer % 3 == 1)
							drawImageClipped(enemyImages[1],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 12, 45, 37, 44,
									0);
						else
							drawImageClipped(enemyImages[1],
									g, ((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY + 12, 36, 37, 89,
									0);
						break;
					case 2:
						drawImageClipped(enemyImages[2], g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY, 37, 49, 36, 46);
						break;
					case 3:
						if (((EnemyAi) sprites.elementAt(i)).stateTimer <= 15)
							drawImageClipped(enemyImages[3], g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 31, 41, 39, 0);
						else
							drawImageClipped(enemyImages[3], g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 42, 41, 70, 0);
						break;
					// Type 4 shows its idle frame at subTimer 0, a wind-up frame on other steps
					// and a wide 59 px strike frame on steps where subTimer % 3 == 2. That is the
					// tick when checkPlayerHits tests its strike box.
					case 4:
						if (((EnemyAi) sprites.elementAt(i)).subTimer == 0)
							drawImageClipped(enemyImages[4], g,
									((EnemyAi) sprites.elementAt(i)).x - 20,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 54, 44, 0, 0);
						if (((EnemyAi) sprites.elementAt(i)).subTimer > 0
								&& ((EnemyAi) sprites.elementAt(i)).subTimer % 3 != 2) {
							drawImageClipped(enemyImages[4], g,
									((EnemyAi) sprites.elementAt(i)).x - 20,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 42, 44, 53, 0);
						}
						if (((EnemyAi) sprites.elementAt(i)).subTimer % 3 == 2)
							drawImageClipped(enemyImages[4], g,
									((EnemyAi) sprites.elementAt(i)).x - 30,
									((EnemyAi) sprites.elementAt(i)).y
											+ Level2.screenY, 59, 44, 95, 0);
						break;
					// The first boss shows a tall 30 by 94 frame up to stateTimer 10 and switches
					// to its firing frame from 11, the tick its spread shot is emitted.
					case 10:
						if (((EnemyAi) sprites.elementAt(i)).stateTimer <= 10)
							drawImageClipped(boss1Image, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y, 30, 94,
									83, 0);
						else
							drawImageClipped(boss1Image, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y, 83, 59,
									0, 60);
						break;
					case 11:
						if (((EnemyAi) sprites.elementAt(i)).stateTimer == 1)
							drawImageClipped(boss2Image, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y, 42, 39,
									69, 0);
						else
							drawImageClipped(boss2Image, g,
									((EnemyAi) sprites.elementAt(i)).x - 30,
									((EnemyAi) sprites.elementAt(i)).y, 61, 41,
									111, 0);
						break;
					// Type 12 adds a 35 by 14 muzzle frame 35 px left and 20 px down once
					// stateTimer reaches 2, the same spot its kind 8 shots start from.
					case 12:
						if (((EnemyAi) sprites.elementAt(i)).stateTimer < 2)

							drawImageClipped(boss3Image, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y, 47, 60,
									92, 65);
						else {
							drawImageClipped(boss3Image, g,
									((EnemyAi) sprites.elementAt(i)).x,
									((EnemyAi) sprites.elementAt(i)).y, 54, 65,
									92, 0);
							drawImageClipped(boss3Image, g,
									((EnemyAi) sprites.elementAt(i)).x - 35,
									((EnemyAi) sprites.elementAt(i)).y + 20,
									35, 14, 57, 114);
						}
						break;
					}

				} else if (((EnemyAi) sprites.elementAt(i)).phase == 3) {
					// 通用爆炸动画
					switch (((EnemyAi) sprites.elementAt(i)).subTimer) {

					// Explosion frames by subTimer: 0 draws 16 px down, 1 and 3 share a frame 10
					// px down, 2 draws at the base y; other values draw nothing.
					case 0:
						drawImageClipped(bomImage, g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + 16, 31, 40, 0, 0);
						break;
					case 1:

					case 3:
						drawImageClipped(bomImage, g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + 10, 36, 40, 31, 0);
						break;
					case 2:
						drawImageClipped(bomImage, g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY, 46, 40, 67, 0);
						break;
					}

				}
			}
			// Second hit-spark pass, outside the on-screen test, using the same per-type offsets
			// as the pass inside it.
			if (((EnemyAi) sprites.elementAt(i)).hitFlag) {
				switch (((EnemyAi) sprites.elementAt(i)).type) {
				case 0:
				case 5:
				case 11:
				case 12:
					switch (((EnemyAi) sprites.elementAt(i)).subTimer) {
					case 0:
						drawImageClipped(baccImage, g,
								((EnemyAi) sprites.elementAt(i)).x,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY, 20, 21, 0, 0);
						break;
					case 1:
						drawImageClipped(baccImage, g,
								((EnemyAi) sprites.elementAt(i)).x + 5,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + 7, 23, 21, 20, 0);
						break;
					case 2:
						drawImageClipped(baccImage, g,
								((EnemyAi) sprites.elementAt(i)).x + 2,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + 4, 19, 21, 41, 0);
						break;
					}
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					switch (((EnemyAi) sprites.elementAt(i)).subTimer) {
					case 0:
						drawImageClipped(baccImage, g,
								((EnemyAi) sprites.elementAt(i)).x + -3 + 5,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + -2 + 5, 20, 21, 0, 0);
						break;
					case 1:
						drawImageClipped(baccImage, g,
								((EnemyAi) sprites.elementAt(i)).x + 8 + 5,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + 10 + 5, 23, 21, 20,
								0);
						break;
					case 2:
						drawImageClipped(baccImage, g,
								((EnemyAi) sprites.elementAt(i)).x + 6 + 5,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + 8 + 5, 19, 21, 41, 0);
						break;
					}
					break;
				case 10:
					switch (((EnemyAi) sprites.elementAt(i)).subTimer) {
					case 0:
						drawImageClipped(baccImage, g,
								((EnemyAi) sprites.elementAt(i)).x + -3 + 5 + 50,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + -2 + 30, 20, 21, 0, 0);
						break;
					case 1:
						drawImageClipped(baccImage, g,
								((EnemyAi) sprites.elementAt(i)).x + 8 + 5 + 50,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + 10 + 5 + 30, 23, 21, 20,
								0);
						break;
					case 2:
						drawImageClipped(baccImage, g,
								((EnemyAi) sprites.elementAt(i)).x + 6 + 5 + 50,
								((EnemyAi) sprites.elementAt(i)).y
										+ Level2.screenY + 8 + 5 + 30, 19, 21, 41, 0);
						break;
					}
					break;
				}
			}
			// Every enemy gets a bar, on screen or not; for types 10 and up drawBar ignores the
			// position and uses its fixed boss bar.
			drawBar(g, ((EnemyAi) sprites.elementAt(i)).type,
					((EnemyAi) sprites.elementAt(i)).x,
					((EnemyAi) sprites.elementAt(i)).y + Level2.screenY,
					((EnemyAi) sprites.elementAt(i)).health,
					((EnemyAi) sprites.elementAt(i)).maxHealth);
		}
	}

	/**
	 * The HUD panel is the top-left 176 by 30 of interfaceImage, drawn at y 178 so it fills the
	 * bottom of the 208 px screen.
	 */
	void drawHud(Graphics g) {
		drawImageClipped(interfaceImage, g, 0, 178, 176, 30, 0, 0);
		// One 7 px pip per life from x 44. Eight pips end at x 100, before the spell frames that
		// start at 105; the cap of 8 in updateDrops keeps pick-ups within that.
		for (int i = 0; i < player.lives; i++) {
			drawImageClipped(interfaceImage, g, 44 + i * 7, 194, 7, 4, 9, 30);
		}
		// Magic pips use the same spacing one row lower (y 200) and a different sheet cell (x 0
		// instead of 9).
		for (int i = 0; i < player.magic; i++) {
			drawImageClipped(interfaceImage, g, 44 + i * 7, 200, 7, 4, 0, 30);
		}
		// The 14 by 14 selection box lands at x 105, 120, 135 or 150 for spells 0 to 3, 2 px left
		// of each 11 by 13 icon drawn below.
		g.setColor(0xffff00);
		g.drawRect(105 + player.spell * 15, 193, 14, 14);
		// A spell icon lights when magic exceeds its index, which means the spell can be afforded
		// at costs 1 to 4.
		if (player.magic > 0) {
			drawImageClipped(interfaceImage, g, 107, 194, 11, 13, 17, 30);
		}
		if (player.magic > 1) {
			drawImageClipped(interfaceImage, g, 122, 194, 11, 13, 32, 30);
		}
		if (player.magic > 2) {
			drawImageClipped(interfaceImage, g, 137, 194, 11, 13, 47, 30);
		}
		if (player.magic > 3) {
			drawImageClipped(interfaceImage, g, 152, 194, 11, 13, 62, 30);
		}

	}

	/**
	 * Level-end curtain. It closes from both edges at 4 px per paint and needs 22 paints to reach
	 * 88, where the halves meet.
	 */
	void updateTransition(Graphics g) {
		switch (chapter) {
		case 1:
		case 2:
		case 3:
		case 4:
			// The threshold is reached ten empty ticks after the last wave is gone: the wave at
			// 140 leaves spawnStep at 141, and 151 is the first value past 150.
			if (spawnStep > 150) {
				g.setColor(0);
				g.fillRect(0, 0, curtainWidth, 208);
				g.fillRect(curtainEdge, 0, curtainWidth, 208);
				curtainWidth += 4;
				curtainEdge -= 4;
				// Chapters 1 to 3 go to the next-chapter screen; chapter 4 goes to the final win
				// screen.
				if (curtainWidth >= 88) {
					if (chapter < 4)
						state = STATE_NEXT_LEVEL;
					else
						//显示通关页面
						state = STATE_WIN;
				}
			}
		}
	}

	/**
	 * Game-over curtain. It starts only when lives are 0 or less and player.y is past 208, the
	 * screen height. It closes like the level-end
	 * curtain and then goes to STATE_LOSE.
	 */
	void updateDeathCurtain(Graphics g) {
		if (player.lives <= 0) {
			if (player.y > 208) {
				g.setColor(0);
				g.fillRect(0, 0, curtainWidth, 208);
				g.fillRect(curtainEdge, 0, curtainWidth, 208);
				curtainWidth += 4;
				curtainEdge -= 4;
				if (curtainWidth >= 88)
					state = STATE_LOSE;
			}
		}
	}

	/**
	 * Opening curtain: each paint shrinks both black halves by 4 px. After it opens, fadeCount
	 * climbs to 30 and the chapter caption shows on fadeCount 1, 5, 9, 13, 17, 21 and 25, a blink
	 * of seven flashes.
	 */
	void drawCurtain(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, curtainLeft, 208);
		g.fillRect(curtainRight, 0, curtainLeft, 208);
		curtainLeft -= 4;
		curtainRight += 4;
		// curtainLeft keeps falling below 0 on later paints; the fills with a negative width draw
		// nothing, and every test on it checks <= 0.
		if (curtainLeft <= 0) {
			fadeCount++;
			if (fadeCount > 30)
				fadeCount = 30;
		}
		// The caption is built from the chapter number, so chapter 3 shows 第 3 关.
		if (fadeCount > 0 && fadeCount < 30 && fadeCount % 4 == 1) {
			g.setColor(255);
			drawText(g, ("第 " + String.valueOf(chapter) + " 关"), 88, 80,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Player drawing by state. 0 is idle, 1 sword, 2 hurt, 3 dead, 4 flame, 5 thunder, 6 heal and
	 * 10 shooting. The stepCount and timer counters advance here, once per paint.
	 */
	void drawPlayer(Graphics g) {

		switch (player.state) {
		case 0:
			// frame / 3 picks one of three small overlays drawn 12 px left and 4 px down of the
			// body; values of frame / 3 past 2 draw only the 26 by 31 body.
			switch (player.frame / 3) {
			case 0:
				drawImageClipped(roleImage, g, player.x - 12,
						player.y + 4, 27, 10, 0, 31);
				break;
			case 1:
				drawImageClipped(roleImage, g, player.x - 12,
						player.y + 4, 29, 12, 0, 42);
				break;
			case 2:
				drawImageClipped(roleImage, g, player.x - 12,
						player.y + 4, 28, 11, 0, 54);
				break;
			}
			drawImageClipped(roleImage, g, player.x, player.y, 26,
					31, 0, 0);
			break;
		case 1:
			// Four sword frames for stepCount 0 to 3; stepCount keeps rising past 3 and draws
			// nothing more here.
			switch (player.stepCount) {
			case 0:
				drawImageClipped(roleImage, g, player.x - 15,
						player.y, 47, 34, 52, 0);
				break;
			case 1:
				drawImageClipped(roleImage, g, player.x - 10,
						player.y - 10, 51, 48, 98, 0);
				break;
			case 2:
				drawImageClipped(roleImage, g, player.x - 10,
						player.y - 10, 28, 44, 0, 64);
				break;
			case 3:
				drawImageClipped(roleImage, g, player.x - 16,
						player.y - 10, 67, 44, 88, 48);
				break;
			}
			player.stepCount++;
			break;
		// Hurt blinks between two frames by stepCount % 4 and returns to idle after 8 paints.
		case 2:
			if (player.stepCount % 4 == 0)
				drawImageClipped(roleImage, g, player.x, player.y,
						38, 32, 50, 34);
			else
				drawImageClipped(roleImage, g, player.x, player.y,
						38, 32, 28, 78);
			player.stepCount++;
			if (player.stepCount >= 8) {
				player.stepCount = 0;
				player.state = 0;
			}
			// Checked after the reset to idle, so a player out of lives ends in state 3 even on
			// the eighth paint.
			if (player.lives <= 0)
				player.state = 3;
			break;
		// A dead player is drawn only while player.y is below 176. updateDeathCurtain waits for y
		// past 208, so between those values nothing is drawn.
		case 3:
			if (player.y < SCREEN_WIDTH)
				drawImageClipped(roleImage, g, player.x, player.y,
						38, 32, 28, 78);
			break;
		// Flame: timer 0 and 1 show the wind-up pose, later values the casting pose. The flame
		// frames at x + 45 change every two paints from timer 2 to 11, and no flame is drawn after
		// 11.
		case 4:
			switch (player.timer) {
			case 0:
			case 1:
				drawImageClipped(roleImage, g, player.x, player.y,
						27, 36, 26, 0);
				break;
			default:
				drawImageClipped(roleImage, g, player.x, player.y,
						46, 26, 64, 92);
				break;
			}
			// The flame frames are 63 px wide, the same width as the flame hit box in
			// checkSpriteHits; their heights vary from 9 to 14 px.
			switch (player.timer) {
			case 2:
			case 3:
				drawImageClipped(fireImage, g, player.x + 45,
						player.y, 63, 10, 0, 0);
				break;
			case 4:
			case 5:
				drawImageClipped(fireImage, g, player.x + 45,
						player.y, 63, 14, 0, 10);
				break;
			case 6:
			case 7:
				drawImageClipped(fireImage, g, player.x + 45,
						player.y, 63, 14, 0, 24);
				break;
			case 8:
			case 9:
				drawImageClipped(fireImage, g, player.x + 45,
						player.y + 2, 63, 10, 0, 38);
				break;
			case 10:
			case 11:
				drawImageClipped(fireImage, g, player.x + 45,
						player.y + 2, 63, 9, 0, 48);
				break;
			}
			player.timer++;
			break;
		// Thunder bolts are drawn at fixed screen x positions (20 to 130), not relative to the
		// player, for timer 0 to 8; the player pose is drawn on top.
		case 5:
			switch (player.timer) {
			case 0:
			case 1:
				drawImageClipped(randianImage, g, 30, 0, 22, 119, 0, 0);
				drawImageClipped(randianImage, g, 120, 0, 9, 89, 37, 0);
				break;
			case 2:
			case 3:
				drawImageClipped(randianImage, g, 120, 0, 16, 119, 22, 0);
				drawImageClipped(randianImage, g, 20, 0, 9, 89, 37, 0);
				break;
			case 4:
			case 5:
				drawImageClipped(randianImage, g, 80, 0, 16, 119, 22, 0);
				drawImageClipped(randianImage, g, 130, 0, 9, 89, 37, 0);
				break;
			case 6:
			case 7:
				drawImageClipped(randianImage, g, 40, 0, 9, 89, 37, 0);
				break;
			case 8:
				drawImageClipped(randianImage, g, 120, 0, 22, 119, 0, 0);
				break;
			}
			drawImageClipped(roleImage, g, player.x, player.y - 10,
					23, 41, 28, 36);
			// On odd timer values the glow frame is drawn over the player, one pixel larger on
			// each side, which gives a flicker.
			if (player.timer % 2 == 1) {
				drawImageClipped(rednightImage, g, player.x - 1,
						player.y - 1 - 10, 25, 43, 0, 0);
			}
			player.timer++;
			break;
		// Heal: timer 0 to 1 and 13 to 14 show the start and end pose, 2 to 3 and 11 to 12 a
		// transitional pose, and the rest a tall 29 by 53 pose raised 24 px.
		case 6:
			switch (player.timer) {
			case 0:
			case 1:
			case 13:
			case 14:
				drawImageClipped(role0Image, g, player.x, player.y
						- 5, 35, 36, 0, 0);
				break;
			case 2:
			case 3:
			case 11:
			case 12:
				drawImageClipped(role0Image, g, player.x - 13,
						player.y - 10, 48, 38, 0, 36);
				break;
			default:
				drawImageClipped(role0Image, g, player.x, player.y
						- 14 - 10, 29, 53, 48, 0);
				break;
			}
			// From timer 4 to 10 two broodImage animations overlay the player: one cycles by timer
			// % 3 and the other, 35 px higher, by timer % 5.
			if (player.timer > 3 && player.timer < 11) {
				switch (player.timer % 3) {
				case 0:
					drawImageClipped(broodImage, g, player.x - 2,
							player.y - 5 - 20, 41, 70, 0, 25);
					break;
				case 1:
					drawImageClipped(broodImage, g, player.x - 2,
							player.y - 5 - 20, 41, 72, 42, 25);
					break;
				case 2:
					drawImageClipped(broodImage, g, player.x - 2,
							player.y - 5 - 20, 41, 72, 80, 25);
					break;
				}
				switch (player.timer % 5) {
				case 0:
					drawImageClipped(broodImage, g, player.x + 4,
							player.y - 5 - 35, 22, 24, 0, 0);
					break;
				case 1:
					drawImageClipped(broodImage, g, player.x + 4,
							player.y - 5 - 35, 23, 23, 22, 0);
					break;
				case 2:
					drawImageClipped(broodImage, g, player.x + 4,
							player.y - 5 - 35, 24, 24, 47, 0);
					break;
				case 3:
					drawImageClipped(broodImage, g, player.x + 4,
							player.y - 5 - 35, 24, 24, 71, 0);
					break;
				case 4:
					drawImageClipped(broodImage, g, player.x + 4,
							player.y - 5 - 35, 24, 24, 92, 0);
					break;
				}
			}
			player.timer++;
			break;
		// Shooting pose: the same leg overlay as idle under a 33 by 30 body from role1Image; only
		// stepCount advances here.
		case 10:
			switch (player.frame / 3) {
			case 0:
				drawImageClipped(roleImage, g, player.x - 12,
						player.y + 4, 27, 10, 0, 31);
				break;
			case 1:
				drawImageClipped(roleImage, g, player.x - 12,
						player.y + 4, 29, 12, 0, 42);
				break;
			case 2:
				drawImageClipped(roleImage, g, player.x - 12,
						player.y + 4, 28, 11, 0, 54);
				break;
			}
			drawImageClipped(role1Image, g, player.x, player.y, 33,
					30, 0, 0);
			player.stepCount++;
		}
		// The shield overlay is drawn after whatever state pose, cycling three powImage frames by
		// timer % 3.
		if (player.shieldActive) {
			switch (player.timer % 3) {
			case 0:
				drawImageClipped(powImage, g, player.x - 10,
						player.y, 53, 53, 0, 0);
				break;
			case 1:
				drawImageClipped(powImage, g, player.x, player.y,
						43, 33, 54, 0);
				break;
			case 2:
				drawImageClipped(powImage, g, player.x - 10,
						player.y, 49, 33, 96, 0);
				break;
			}
		}
	}

	/**
	 * Draws one copy of the chapter's tile map with its left edge at mapX. tiles is the number of
	 * tiles per row of the tile sheet and baseY the map's top before the Level2.screenY shift.
	 */
	void drawTileMap(Graphics g, int mapX) {
		int tiles = 0, numX = 0, numY = 0, baseY = 0;
		switch (chapter) {
		case 1:
			tiles = 5;
			baseY = 24;
			break;
		case 2:
			tiles = 7;
			baseY = -24;
			break;
		case 3:
			tiles = 7;
			baseY = -24;
			break;
		case 4:
			tiles = 8;
			baseY = -24;
			break;
		}
		// Map cells hold 1-based tile numbers: tile n sits in sheet column (n - 1) % tiles and row
		// (n - 1) / tiles, and each tile is 24 by 24 px.
		for (int i = 0; i < Level2.tileMap[chapter - 1].length; i++) {
			for (int j = 0; j < Level2.tileMap[chapter - 1][i].length; j++) {
				numX = 0;
				numY = 0;
				// The clip is the cell's screen square. With chapter 1 (tiles 5), tile 7 at row 2,
				// column 3 clips at (72 + mapX, 72 + screenY).
				g.setClip(j * 24 + mapX, baseY + i * 24 + Level2.screenY, 24,
						24);
				// The sheet is offset so the chosen tile lands in that square. Tile 7 is sheet
				// column 1, row 1, so numX = 72 - 24 = 48 and numY = 48 - 24 = 24. The image
				// origin goes to (48 + mapX, 48 + screenY), and the tile at sheet (24, 24) appears
				// at (72 + mapX, 72 + screenY).
				numX = j * 24
						- ((Level2.tileMap[chapter - 1][i][j] - 1) % tiles) * 24;
				numY = i * 24
						- (((Level2.tileMap[chapter - 1][i][j] - 1) / tiles) * 24);
				// Columns entirely outside the 176 px screen are skipped; the clip is still set
				// for them.
				if (j * 24 + mapX > -24 && j * 24 + mapX < 176)
					drawImageAligned(g, tileImage, numX + mapX, baseY + numY
							+ Level2.screenY, Graphics.LEFT | Graphics.TOP);
			}
		}

		// Chapter 1 adds a 24 px band in RGB (9, 1, 3) at y 144 + screenY, with drawing limited to
		// the top 176 rows.
		if (chapter == 1) {
			g.setClip(0, 0, SCREEN_WIDTH, 176);
			g.setColor(9, 1, 3);
			g.fillRect(0, 144 + Level2.screenY, 176, 24);
		}
	}

	/**
	 * Fills the screen black (0), white (1) or red (2); any other value fills with whatever color
	 * g already has.
	 */
	void clearScreen(Graphics g, int i) {
		switch (i) {
		case 0:
			g.setColor(0x000000);
			break;
		case 1:
			g.setColor(0xffffff);
			break;
		case 2:
			g.setColor(0xff0000);
			break;
		}
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

	}

	/**
	 * Called once from the constructor; later levels reuse this object through reset().
	 */
	void createPlayer() {
		player = new Sprite();
		player.reset();
	}

	void doNothing(int r) {

	}

	/**
	 * Runs on the game thread during STATE_START_LEVEL. The per-chapter background and tile sheet
	 * are dropped first; the shared sheets below load only when still null, so they are read from
	 * storage once and kept across levels.
	 */
	void loadLevelImages(int level) {
		bg1Image = null;
		tileImage = null;

		if (boss1Image == null)
			boss1Image = loadImage("boss1");
		if (boss2Image == null)
			boss2Image = loadImage("boss2");
		if (boss3Image == null)
			boss3Image = loadImage("boss3");
		if (powImage == null)
			powImage = loadImage("pow");
		if (bomImage == null)
			bomImage = loadImage("bom");
		if (propImage == null)
			propImage = loadImage("prop");
		if (fireImage == null)
			fireImage = loadImage("fire");
		if (role0Image == null)
			role0Image = loadImage("role0");
		if (baccImage == null)
			baccImage = loadImage("bacc");
		if (role1Image == null)
			role1Image = loadImage("role1");
		if (bulletImage == null)
			bulletImage = loadImage("bullet");
		if (broodImage == null)
			broodImage = loadImage("brood");
		if (interfaceImage == null)
			interfaceImage = loadImage("interface");
		if (roleImage == null)
			roleImage = loadImage("role");
		if (rednightImage == null)
			rednightImage = loadImage("rednight");
		if (randianImage == null)
			randianImage = loadImage("randian");
		if (enemyImages[0] == null)
			enemyImages[0] = loadImage("enemy0");
		if (enemyImages[1] == null)
			enemyImages[1] = loadImage("enemy1");
		if (enemyImages[2] == null)
			enemyImages[2] = loadImage("enemy2");
		if (enemyImages[3] == null)
			enemyImages[3] = loadImage("enemy3");
		if (enemyImages[4] == null)
			enemyImages[4] = loadImage("enemy4");
		if (enemyImages[5] == null)
			enemyImages[5] = loadImage("enemy5");
		// Only chapter 1 has a background image; drawBackground draws it only for chapter 1.
		if (chapter == 1) {
			if (bg1Image == null)
				bg1Image = loadImage("bg1");
			if (tileImage == null)
				tileImage = loadImage("tile1");
		}
		// Chapters 2 to 4 each load their own tile sheet, which drawTileMap slices with that
		// chapter's tiles-per-row count.
		if (chapter == 2) {
			tileImage = loadImage("tile2");
		}
		if (chapter == 3) {
			tileImage = loadImage("tile3");
		}
		if (chapter == 4) {
			tileImage = loadImage("tile4");
		}

	}

	void emptyReserved() {

	}

	/**
	 * Draws over the menu background without clearing, so the background image has to cover the
	 * screen.
	 */
	void drawAbout(Graphics g) {
		drawImageAligned(g, menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < aboutLines.length; i++) {
			g.setColor(0, 152, 164);
			drawText(g, aboutLines[i], 88, 40 + (i * 15), Graphics.HCENTER
					| Graphics.TOP);
		}
	}

	/**
	 * The page indicator counts from 1, so pageIndex 0 shows 1/7.
	 */
	void drawHelpPage(Graphics g) {
		drawImageAligned(g, menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < helpPages[pageIndex].length; i++) {
			g.setColor(0, 152, 164);
			drawText(g, helpPages[pageIndex][i], 88, 40 + (i * 15),
					Graphics.HCENTER | Graphics.TOP);
		}
		// The arrows hint at the -3 and -4 keys that keyPressed uses to turn pages.
		drawText(g, ("<-    " + String.valueOf(pageIndex + 1) + "/"
				+ String.valueOf(helpPages.length) + "    ->"), 88, 180,
				Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Each item's frame is centred at y 45 + i * 40 and its label's top is at 40 + i * 40, so the
	 * label sits inside the frame.
	 */
	void drawMainMenu(Graphics g) {
		drawImageAligned(g, menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < mainMenuItems.length; i++) {
			drawImageAligned(g, frameImage, 88, 45 + (i * 40),
					Graphics.HCENTER | Graphics.VCENTER);
			// The selected item is drawn in RGB (0, 152, 164) and the others in black.
			if (mainMenuCursor == i) {
				g.setColor(0, 152, 164);
				drawText(g, mainMenuItems[mainMenuCursor], 88,
						40 + (mainMenuCursor * 40), Graphics.HCENTER
								| Graphics.TOP);
			} else {
				g.setColor(0);
				drawText(g, mainMenuItems[i], 88, 40 + (i * 40),
						Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	/**
	 * Same layout as the main menu, with the in-game items and their own cursor.
	 */
	void drawPauseMenu(Graphics g) {
		drawImageAligned(g, menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < pauseMenuItems.length; i++) {
			drawImageAligned(g, frameImage, 88, 45 + (i * 40),
					Graphics.HCENTER | Graphics.VCENTER);
			if (pauseMenuCursor == i) {
				g.setColor(0, 152, 164);
				drawText(g, pauseMenuItems[pauseMenuCursor], 88,
						40 + (pauseMenuCursor * 40), Graphics.HCENTER
								| Graphics.TOP);
			} else {
				g.setColor(0);
				drawText(g, pauseMenuItems[i], 88, 40 + (i * 40),
						Graphics.HCENTER | Graphics.TOP);
			}
		}

	}

	/**
	 * Clears to black first, so chapters without a background image show black behind the tiles.
	 */
	void drawBackground(Graphics g) {
		clearScreen(g, 0);
		// The chapter 1 background is centred at (88, 80 + screenY), so it moves vertically with
		// the same offset as the tiles.
		if (chapter == 1)
			drawImageAligned(g, bg1Image, 88, 80 + Level2.screenY,
					Graphics.HCENTER | Graphics.VCENTER);
	}

}

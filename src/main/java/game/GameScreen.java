/*
 * Runs the in-game scene as one shared screen. enterMap tears down the previous map, turns each
 * map layer into a mover, toggle, enemy, boss or collision layer according to its properties,
 * places the hero, copies its stats into the engine store and hands off to the map-load screen.
 * Each frame, update advances movers, toggles, enemies and the hero, respawns dead enemies that
 * stay off screen, and fires a scripted event once named enemies are gone. paint draws the map,
 * blinking hero, effects, HUD and screen wipe, while key presses and script commands drive the
 * hero, menus, dialogs, map loads and spawns.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏主场景：负责地图加载、角色更新、
 * 绘制以及按键和脚本命令处理。
 */
public final class GameScreen extends lhq.j2me.game.Screen {
	private static GameScreen instance;
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	//保存当前地图
	private static lhq.j2me.game.Scene map;
	public static String mapName;
	/**
	 * Layers whose flag 0 is set; filled by enterMap and cleared on every map change.
	 */
	public Vector blockers = new Vector();
	/**
	 * Layers whose flag 2 is set; like blockers, rebuilt per map.
	 */
	public Vector platforms = new Vector();
	public Vector movers = new Vector();
	public Vector standers = new Vector();
	/**
	 * One-shot effect sprites that paint draws and advances each frame, dropping each one once its
	 * animation finishes.
	 */
	public Vector effects = new Vector();
	private static Hero hero;
	/**
	 * Set by the setEnemyScript command: element 0 is the number dispatched to the engine, and the
	 * remaining elements are enemy sprite names that must all be gone first.
	 */
	private String[] enemyScript;
	private boolean paused = false;
	/**
	 * Driven through effectMode: paint opens or closes it once per command and draws it last, over
	 * everything else.
	 */
	private ScreenWipe2 wipe = new ScreenWipe2();
	//特效指令，处理后复位为2
	public static int effectMode = 2;
	private String mapPackages;
	private lhq.j2me.game.Sprite menuKeyLabel;
	public static boolean exitRequested;
	/**
	 * Once set, paint pins the camera to the map's scroll limit each frame; it is forced off on
	 * maps m002.m, m003.m and m005.m.
	 */
	public static boolean cameraLocked;
	/**
	 * A single counter shared by all dead enemies: each frame it grows once per dead enemy outside
	 * the padded view, so several off-screen dead enemies reach 100 sooner.
	 */
	private int offScreenCount;
	public static String state;
	//最后一个操作
	public static int lastKeyAction;
	private static int frameCounter = 0;
	private static int tickCounter = 0;
	private static long startTime = 0L;

	public static GameScreen getInstance() {
		if (instance == null) {
			instance = new GameScreen();
		}
		return instance;
	}

	private GameScreen() {
	}

	/**
	 * The old map is disposed and every per-map list, including the static enemy lists, is emptied
	 * before the new map is built, so nothing from the previous map is updated or drawn
	 * afterwards.
	 */
	public final void enterMap(String mapFileName, int x, int y) {
		//切换地图释放角色的动画
		lhq.j2me.game.Scene.release("hero.an");
		lhq.j2me.game.Scene.release("hp.an");
		if (map != null) {
			map.dispose();
			map = null;
		}

		blockers.removeAllElements();
		platforms.removeAllElements();
		movers.removeAllElements();
		standers.removeAllElements();
		effects.removeAllElements();
		Enemy.activeEnemies.removeAllElements();
		Enemy.deadEnemies.removeAllElements();
		enemyScript = null;
		//保存当前地图文件名
		mapName = mapFileName;
		lhq.j2me.game.Engine.store.put("mapfile", mapName);

		if (hero == null) {
			hero = new Hero();
		}
		//如果动画没有则加载
		if (hero.sprite == null) {
			hero.loadAnimations(lhq.j2me.game.Sprite.load("hero.an"));
		}
		//如果hp标签为空则加载
		if (hero.hpLabel == null) {
			// The menu-key label is loaded in the same branch, so it exists whenever hpLabel does;
			// paint relies on this when it draws both under one hpLabel check.
			hero.hpLabel = lhq.j2me.game.Sprite.load("hp.an");
			hero.hpLabel.play(new StringBuffer().append("hp")
							.append(hero.hp)
							.toString(),
					0);
			menuKeyLabel = lhq.j2me.game.Sprite.load("quedingfanhui.an");
			menuKeyLabel.play("cd", 0);
		}
		int packageIndex;
		//如果为空则加载配置文件
		if (mapPackages == null) {
			// The package list is read once and cached; if loading fails it becomes an empty
			// string, so indexOf finds nothing and the map loads without a package.
			mapPackages = GameUtil.loadText("/mappkg.txt", null,
					null);// 加载失败则使用空串
			if (mapPackages == null) {
				mapPackages = "";
			}
		}
		// Looks for the map name, then for the first "pkg:" after it, and takes the text up to the
		// next ">". For example, in "m001.m pkg:abc>" the package is "abc".
		if ((packageIndex = mapPackages.indexOf(mapName)) != -1) {

			int start = mapPackages.indexOf("pkg:", packageIndex+1);
			int end = mapPackages.indexOf(">", start+1);
			String pkg = mapPackages.substring(start+4, end);
			map = new lhq.j2me.game.Scene(pkg, mapName);
		} else {
			map = new lhq.j2me.game.Scene(mapName);
		}

		int numLayers = map.getLayerCount();		
		for (int i = 0; i < numLayers; ++i) {
			lhq.j2me.game.Sprite layer = map.getLayer(i);
			String animType = map.getProperty(i, "type");
			// A "move" layer follows a circle when it has a radius property, centred on ox/oy and
			// turning clockwise only when isClockwise is "1"; otherwise it follows the
			// comma-separated integers in points.
			if ("move".equals(animType)) {
				int moveSpeed = Integer.parseInt(map.getProperty(i, "speed"));
				String circleRadius;
				if ((circleRadius = map.getProperty(i, "radius")) != null) {
					int radius = Integer.parseInt(circleRadius);
					int centerX = Integer.parseInt(map.getProperty(i, "ox"));
					int centerY = Integer.parseInt(map.getProperty(i, "oy"));
					boolean clockwise = "1".equals(map.getProperty(i, "isClockwise"));
					PathMover mover = new PathMover(layer, centerX, centerY,
							radius, moveSpeed, clockwise);
					movers.addElement(mover);
				} else {
					String[] pointStrings;
					int[] points = new int[(pointStrings = lhq.j2me.game.Sprite.split(map
							.getProperty(i, "points"), ',')).length];
					for (int p = 0; p < points.length; ++p) {
						points[p] = Integer.parseInt(pointStrings[p]);
					}
					PathMover mover = new PathMover(
							layer, points, moveSpeed);
					movers.addElement(mover);
				}
			} else if ("stand".equals(animType)) {
				int onTime = Integer.parseInt(map.getProperty(i, "ontime"));
				int offTime = Integer.parseInt(map.getProperty(i, "offtime"));
				ToggleTrigger stander = new ToggleTrigger(layer, onTime,
						offTime);
				standers.addElement(stander);
			} else if ("enemy".equals(animType)) {
				// 建立普通怪物
				spawnEnemy(layer, Integer.parseInt(map.getProperty(i, "level")), Integer
						.parseInt(map.getProperty(i, "leftX")),
						Integer.parseInt(map.getProperty(i, "rightX")));
			} else if ("boss".equals(animType)) {
				//Boss设置
				if ("boss1.an".equals(layer.getFileName())) {
					int leftBound = Integer.parseInt(map.getProperty(i, "leftX"));
					int rightBound = Integer.parseInt(map.getProperty(i, "rightX"));
					
					BossMonster boss = new BossMonster(layer,
							leftBound, rightBound);
					Enemy.activeEnemies.addElement(boss);
				} else if ("boss2.an".equals(layer.getFileName())) {
					int leftBound = Integer.parseInt(map.getProperty(i, "leftX"));
					int rightBound = Integer.parseInt(map.getProperty(i, "rightX"));
					
					BossMonster2 boss = new BossMonster2(
							layer, leftBound, rightBound);
					Enemy.activeEnemies.addElement(boss);
				} else if ("boss3.an".equals(layer.getFileName())) {
					int leftBound = Integer.parseInt(map.getProperty(i, "leftX"));
					int rightBound = Integer.parseInt(map.getProperty(i, "rightX"));
					
					BasicMonster boss = new BasicMonster(layer,
							leftBound, rightBound);
					Enemy.activeEnemies.addElement(boss);
				} else if ("boss4.an".equals(layer.getFileName())) {
					int leftBound = Integer.parseInt(map.getProperty(i, "leftX"));
					int rightBound = Integer.parseInt(map.getProperty(i, "rightX"));
					
					JumpingMonster boss = new JumpingMonster(
							layer, leftBound, rightBound);
					Enemy.activeEnemies.addElement(boss);
				} else if ("boss5.an".equals(layer.getFileName())) {
					int leftBound = Integer.parseInt(map.getProperty(i, "leftX"));
					int rightBound = Integer.parseInt(map.getProperty(i, "rightX"));
					
					SummonMonster boss = new SummonMonster(
							layer, leftBound, rightBound);
					Enemy.activeEnemies.addElement(boss);
				}
			} else {
				// Any other layer can join both collision lists, since flags 0 and 2 are tested
				// independently.
				if (layer.hasFlag(0)) {
					blockers.addElement(layer);
				}
				if (layer.hasFlag(2)) {
					platforms.addElement(layer);
				}
			}
		}
		hero.sprite.x = x;
		hero.sprite.y = y;
		hero.idle();
		map.addSprite(hero.sprite);
		// Current hp, max hp, coins and level are written to the engine store as strings on every
		// map entry.
		lhq.j2me.game.Engine.store.put("hp",
				new StringBuffer().
				append("").append(hero.hp).
				toString());
		lhq.j2me.game.Engine.store.put("max_hp",
				new StringBuffer().
				append("").append(hero.maxHp).
				toString());
		lhq.j2me.game.Engine.store.put("exp",
				new StringBuffer().
				append("").append(hero.savedCoins).
				toString());
		lhq.j2me.game.Engine.store.put("level",
				new StringBuffer().
				append("").append(hero.savedLevel).
				toString());
		hero.hpLevel = hero.maxHp;
		// The saved level and coins are copied into the static fields that paint uses to size the
		// HUD bar.
		Hero.upgradeLevel = hero.savedLevel;
		Hero.coins = hero.savedCoins;
		hero.hpLabel.play(new StringBuffer().append("hp").append(hero.hp)
				.toString(), 0);
		hero.sprite.active = false;
		hero.jumpState = 0;
		// The map is attached to the engine, the map-load screen is dispatched with code 999, and
		// the camera is then centred on the hero's start position.
		lhq.j2me.game.Engine.getInstance().attach(map, this);
		lhq.j2me.game.Engine.getInstance()
				.dispatch(MapLoadScreen.getInstance(), 999);
		map.setCamera(hero.sprite.x - screenWidth / 2, hero.sprite.y
				- screenHeight / 2);
	}

	public final void update() {
		if (map == null) {
			return;
		}
		//如果数据未完成则不执行
		if (map.getPendingCount() > 0) {
			return;
		}
		//路径更新
		for (int i = 0; i < movers.size(); ++i) {
			((PathMover) movers.elementAt(i)).advance();
		}

		for (int i = 0; i < standers.size(); ++i) {
			((ToggleTrigger) standers.elementAt(i)).tick();
		}
		for (int i = 0; i < Enemy.activeEnemies.size(); ++i) {
			((Enemy) Enemy.activeEnemies.elementAt(i)).update(hero, map);
		}
		hero.update(map);
		if (BossMonster.attackCounter != 0) {
			BossMonster.screenShaking = true;
		}
		for (int i = 0; i < Enemy.deadEnemies.size(); ++i) {
			Enemy enemy;
			// A dead enemy whose home point lies within 20 pixels of the visible area does
			// nothing; only enemies outside that margin advance the shared counter.
			if (((Enemy) Enemy.deadEnemies
					.elementAt(i)).homeX >= map.cameraX - 20
					&& ((Enemy) Enemy.deadEnemies
							.elementAt(i)).homeX <= map.cameraX
							+ screenWidth + 20
					&& ((Enemy) Enemy.deadEnemies
							.elementAt(i)).homeY >= map.cameraY - 20
					&& ((Enemy) Enemy.deadEnemies
							.elementAt(i)).homeY <= map.cameraY
							+ screenHeight + 20)
				;
			else if (++offScreenCount >= 100) {
				(enemy = (Enemy) Enemy.deadEnemies
						.elementAt(i)).sprite.x = ((Enemy) Enemy
						.deadEnemies.elementAt(i)).homeX;
				enemy.sprite.y = ((Enemy) Enemy.deadEnemies
						.elementAt(i)).homeY;
				map.addSprite(enemy.sprite);
				spawnEnemy(enemy.sprite, 0,
						((Enemy) Enemy.deadEnemies
								.elementAt(i)).minX,
						((Enemy) Enemy.deadEnemies
								.elementAt(i)).maxX);
				Enemy.deadEnemies.removeElementAt(i);
				--i;
				offScreenCount = 0;
			}
		}
		if (enemyScript != null) {
			// The flag starts set and is cleared as soon as any active enemy's sprite name matches
			// a listed name. For example, with {"5","a","b"} the hero is idled and code 5 is
			// dispatched once no enemy named a or b remains; the script is then cleared so it
			// fires only once.
			int enemiesCleared = 1;
			for (int i = 0; i < Enemy.activeEnemies.size(); ++i) {
				Enemy enemy = (Enemy) Enemy.activeEnemies.elementAt(i);
				for (int j = 1; j < enemyScript.length; ++j) {
					if (enemyScript[j].equals(enemy.sprite.getName())) {
						enemiesCleared = 0;
						break;
					}
				}
			}
			if (enemiesCleared != 0) {
				hero.idle();
				lhq.j2me.game.Engine.getInstance().dispatch(getInstance(),
						Integer.parseInt(enemyScript[0]));
				enemyScript = null;
			}
		}
		// On m008.m a summon becomes ready each time the timer passes 10, which is every eleventh
		// frame.
		if (mapName.equals("m008.m")) {
			if (++SummonMonster.spawnTimer > 10) {
				SummonMonster.spawnReady = true;
				SummonMonster.spawnTimer = 0;
			}
		}
		if (exitRequested) {
			MainMenuScreen.getInstance().show(this);
			exitRequested = false;
		}
	}

	public final void paint(Graphics g) {
		if (mapName.equals("m001.m") || mapName.equals("m002.m")) {
			g.setColor(0x39BEFF);
			g.setClip(0, 0, screenWidth, screenHeight / 2);
			g.fillRect(0, 0, screenWidth, screenHeight / 2);
		}
		//不是这些图才刷新
		if (mapName.equals("m005.m") || mapName.equals("m002.m")||mapName.equals("m003.m")) {
			cameraLocked = false;
		}
		if (cameraLocked) {
			map.setCamera(map.getScrollLimit() - screenWidth, map.getScrollLimit());
		}
		if (!mapName.equals("m005.m") && !mapName.equals("m002.m")&& !mapName.equals("m003.m")) {
			// Set after the test above, so the pin takes effect from the next frame once the hero
			// reaches x 2205.
			if (hero.sprite.x >= 2205) {
				cameraLocked = true;
			}
		}
		// While shaking, the camera moves one pixel diagonally, down-right when attackCounter is
		// even and up-left when it is odd.
		if (BossMonster.screenShaking) {
			map.cameraX += BossMonster.attackCounter % 2 == 0 ? 1
					: -1;
			map.cameraY += BossMonster.attackCounter % 2 == 0 ? 1
					: -1;
		}
		if (map == null) {
			return;
		}

		g.setFont(font);

		map.drawBackground(g);
		map.drawObjects(g);

		// After a hit, the hero's sprite leaves the map on odd blink counts and comes back on even
		// ones. At 30 the blink ends with the sprite restored, so it flickers every frame for 29
		// frames.
		if (Hero.hurtPending) {
			if (++Hero.blinkTimer >= 30) {
				Hero.blinkTimer = 0;
				Hero.hurtPending = false;
				restoreHeroSprite();
			} else if (Hero.blinkTimer % 2 == 0) {
				restoreHeroSprite();
			} else if (Hero.blinkTimer % 2 == 1) {
				map.removeSprite(hero.sprite);
			}
		}

		// 绘制图形
		map.drawForeground(g);

		// Effects are drawn after the map foreground, so they appear above it; removing a finished
		// effect steps i back so the next one is not skipped.
		for (int i = 0; i < effects.size(); ++i) {
			lhq.j2me.game.Sprite effect;
			//绘制特效动画
			(effect = (lhq.j2me.game.Sprite) effects
					.elementAt(i)).draw(g, map.cameraX, map.cameraY);
			effect.nextFrame();
			//如果动画播放完成則移除
			if (effect.isFinished()) {
				effects.removeElement(effect);
				--i;
			}
		}

		if (hero.hpLabel != null) {
			hero.hpLabel.draw(g, 0, 0);
			g.setColor(0xFFF600);
			g.setClip(51, 40, 134, 4);
			// The bar fills 134 pixels at 160 coins per upgrade level. For example, 80 coins at
			// level 1 gives 80*134/160 = 67 pixels.
			g.fillRect(51, 40, Hero.coins * 134
					/ (160 * Hero.upgradeLevel), 4);
			menuKeyLabel.draw(g, 0, -screenHeight + 32);
		}

		// Modes 0 and 1 start an open or close wipe once and reset to 2, which leaves the wipe
		// running undisturbed.
		if (effectMode == 0) {
			wipe.open();
			effectMode = 2;
		} else if (effectMode == 1) {
			wipe.close();
			effectMode = 2;
		}

		wipe.paint(g);
	}

	/**
	 * Re-adds the hero sprite only if the map does not already hold it, so the blink never adds it
	 * twice.
	 */
	private static void restoreHeroSprite() {
		Vector sprites = map.getSprites();
		for (int i = 0; i < sprites.size(); ++i) {
			if (sprites.elementAt(i) == hero.sprite) {
				return;
			}
		}
		map.addSprite(hero.sprite);
	}

	public final void keyPressed(int keyCode) {
		lastKeyAction = canvas.getGameAction(keyCode);
		// Keys do nothing while the hero is playing its harm or death action.
		if (hero.sprite.getAction() == hero.sprite.getActionIndex("harm")
				|| hero.sprite.getAction() == hero.sprite.getActionIndex("death")) {
			System.out.println("return~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			return;
		}
		// Game actions are checked before raw key codes, so a key the canvas maps to UP or FIRE
		// jumps or attacks even if it is also 1, 3 or the left soft key.
		if (lastKeyAction == Canvas.UP) {
			hero.jump(0);
		} else {
			if (lastKeyAction == Canvas.FIRE) {
				hero.attack();
			} else {
				if (keyCode == lhq.j2me.game.Engine.leftSoftKey) {
					PauseMenuScreen.getInstance().show(this);
				} else {
					if (keyCode == Canvas.KEY_NUM1) {
						hero.jump(1);
					} else if (keyCode == Canvas.KEY_NUM3) {
						hero.jump(2);
					}
				}
			}
		}
	}

	/**
	 * Returns true only for alert, dialog and loadmap; the other commands are still carried out
	 * but return false, and unknown commands are ignored.
	 */
	public final boolean handleCommand(String command, String[] param) {
		if ("alert".equals(command)) {
			String message = param[0];
			MessageDialog.getInstance().show(lhq.j2me.game.Engine.getInstance(), message);
			return true;
		} else if ("dialog".equals(command)) {
			String dialogFile = param[0];
			lhq.j2me.game.Sprite illustration = null;
			String illustrationFile;
			// An illustration is loaded only when at least three parameters are given and the
			// second is non-empty. Its extension is replaced with ".an", it plays the third
			// parameter as its action, and the action "tx01" alone marks the player as the
			// speaker.
			if (param.length > 2
					&& (illustrationFile = param[1]).length() > 0) {
				int extIndex;
				if ((extIndex = illustrationFile.indexOf(".")) != -1) {
					illustrationFile = illustrationFile
							.substring(0, extIndex);
				}
				String actionName = param[2];
				(illustration = lhq.j2me.game.Sprite.load(new StringBuffer()
						.append(illustrationFile).append(".an").toString()))
						.play(actionName, 0);
				if (actionName.equals("tx01"))
					DialogueScreen.playerSpeaking = true;
				else
					DialogueScreen.playerSpeaking = false;
			}
			String backgroundFile = null;
			if (param.length > 3) {
				backgroundFile = param[3];
			}
			DialogueScreen.getInstance().start(lhq.j2me.game.Engine.getInstance(), dialogFile,
					illustration, backgroundFile);
			return true;
		} else if ("loadmap".equals(command)) {
			int extIndex;
			// The extension is stripped in place in the caller's array and ".m" is appended, so
			// "m003.x" loads "m003.m"; the second and third parameters are the hero's start
			// position.
			if ((extIndex = param[0].indexOf(".")) != -1) {
				param[0] = param[0].substring(0, extIndex);
			}
			MapLoadScreen.getInstance().start(
					getInstance(),
					new StringBuffer().append(param[0]).append(".m")
							.toString(), Integer.parseInt(param[1]),
					Integer.parseInt(param[2]));
			return true;
		} else {
			if ("loadSound".equals(command)) {
				MusicPlayer.play(param[0]);
			} else {
				// Expects seven parameters: file, level, x, y, min x, max x and sprite name. The
				// name is what setEnemyScript lists match against, and the spawned enemy is marked
				// persistent.
				if ("createEnemy".equals(command)) {
					String enemyFile = param[0];
					int level = Integer.parseInt(param[1]);
					int x = Integer.parseInt(param[2]);
					int y = Integer.parseInt(param[3]);
					int minX = Integer.parseInt(param[4]);
					int maxX = Integer.parseInt(param[5]);
					lhq.j2me.game.Sprite enemyAnim;
					(enemyAnim = lhq.j2me.game.Sprite
							.load(enemyFile)).setName(param[6]);
					enemyAnim.x = x;
					enemyAnim.y = y;
					map.addSprite(enemyAnim);
					spawnEnemy(enemyAnim, level, minX, maxX).persistent = true;
				} else {
					if ("setEnemyScript".equals(command)) {
						enemyScript = param;
					} else {
						if ("effect".equals(command)) {
							effectMode = Integer.parseInt(param[0]);
						} else {
							if ("exit".equals(command)) {
								exitRequested = true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Picks the enemy class from the animation's file name and registers the new enemy in the
	 * active list. A null animation or an unknown file name returns null and registers nothing;
	 * the baox.an kind ignores level.
	 */
	private static Enemy spawnEnemy(lhq.j2me.game.Sprite animation,
			int level, int minX, int maxX) {
		if (animation == null) {
			return null;
		}
		if ("enemy1.an".equals(animation.getFileName())
				|| "enemy2.an".equals(animation.getFileName())) {
			ChaserEnemy enemy = new ChaserEnemy(
					animation, level, minX, maxX);
			Enemy.activeEnemies.addElement(enemy);
			return enemy;
		} else if ("enemy3.an".equals(animation.getFileName())) {
			ShooterEnemy enemy =  new ShooterEnemy(animation,
					level, minX, maxX);
			Enemy.activeEnemies.addElement(enemy);
			return enemy;
		} else if ("enemy4.an".equals(animation.getFileName())) {
			PatrolEnemy enemy =  new PatrolEnemy(
					animation, level, minX, maxX);
			Enemy.activeEnemies.addElement(enemy);
			return enemy;
		} else if ("enemy5.an".equals(animation.getFileName())) {
			CasterEnemy enemy = new CasterEnemy(animation,
					level, minX, maxX);
			Enemy.activeEnemies.addElement(enemy);
			return enemy;
		} else if ("enemy6.an".equals(animation.getFileName())) {
			DashEnemy enemy = new DashEnemy(animation,
					level, minX, maxX);
			Enemy.activeEnemies.addElement(enemy);
			return enemy;
		} else if ("baox.an".equals(animation.getFileName())) {
			TriggerEnemy enemy = new TriggerEnemy(
					animation, minX, maxX);
			Enemy.activeEnemies.addElement(enemy);
			return enemy;
		}
		return null;
	}
}

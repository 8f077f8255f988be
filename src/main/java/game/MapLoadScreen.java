/*
 * Shows a wipe-in progress screen while a map loads. start records the target map and hero
 * position, resets progress and begins the opening wipe over the calling screen. Once the wipe is
 * open, update launches a loading task and paint advances a running hero and a progress bar by one
 * step per frame. When progress reaches 99 the wipe closes, and after the loading flag is set and
 * the wipe goes idle, the game screen is dispatched with code 1000.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 过场加载界面：负责地图切换时的进度显示
 * 与资源加载。
 */
public final class MapLoadScreen extends lhq.j2me.game.Screen {
	// 静态变量
	private static MapLoadScreen instance;

	// 实例变量
	private ScreenWipe cutscene;
	/**
	 * Counts paint calls while the wipe is open and is clamped at 99; drawing starts only after 5.
	 */
	private int progress = 0;
	private String pendingMap;
	private int targetX;
	private int targetY;
	private boolean loadStarted = false;
	private lhq.j2me.game.Sprite heroAnim;
	private Image barImage;

	public static MapLoadScreen getInstance() {
		if (instance == null) {
			instance = new MapLoadScreen();
		}
		return instance;
	}

	private MapLoadScreen() {
		cutscene = new ScreenWipe();
		heroAnim = lhq.j2me.game.Sprite.load("hero.an");
		heroAnim.play("move", 0);
		if (barImage == null) {
			barImage = lhq.j2me.game.Sprite.loadImages(
					"UI.png").images[0];
		}
	}

	public final void start(lhq.j2me.game.Screen screen, String mapFileName,
			int x, int y) {
		pendingMap = mapFileName;
		targetX = x;
		targetY = y;
		progress = 0;
		loadStarted = false;
		cutscene.beginOpening();
		super.show(screen);
	}

	public final void update() {
		if (cutscene.state == ScreenWipe.STATE_OPEN) {
			if (progress == 99) {
				cutscene.beginClosing();
			}

			// 加载线程启动后通过访问器设置标志
			if (!loadStarted) {
				new Thread(
						new LoadingTask(this)).start();
			}
		} else if (loadStarted && cutscene.state == ScreenWipe.STATE_IDLE) {
			loadStarted = false;
			lhq.j2me.game.Engine.getInstance().dispatch(
					GameScreen.getInstance(), 1000);
		}
	}

	public final void paint(Graphics g) {
		if (cutscene.state == ScreenWipe.STATE_OPEN) {
			if (++progress > 5) {
				if (progress > 99) {
					progress = 99;
				}
				// The hero sprite moves two pixels per progress step, in step with the bar fill.
				heroAnim.draw(g, -20 - (progress << 1),
						-230);
				heroAnim.nextFrame();
				g.setClip(4, 230, 232, 9);
				g.drawImage(barImage, 4, 230, 0);
				// The second bar strip is clipped to a width proportional to progress. For
				// example, progress 50 shows 232*50/99 = 117 pixels.
				g.setClip(4, 230, 232 * progress / 99, 9);
				g.drawImage(barImage, 4, 230 - 11, 0);
			}
		} else {
			// Outside the open state, the previous screen is drawn under the wipe, so the wipe
			// appears to cover it.
			previousScreen.paint(g);
			cutscene.render(g);
		}
	}

	// 访问器，实例变量
	static boolean setLoadStarted(MapLoadScreen instance, boolean loadStarted) {
		// Sets the flag to true whatever value is passed. Once it is set, update launches no
		// further loading tasks and can dispatch when the wipe is idle.
		instance.loadStarted = true;
		return true;
	}

	// 访问器，实例变量
	static String getPendingMap(MapLoadScreen instance) {
		return instance.pendingMap;
	}
	
	// 访问器，实例变量
	static int getTargetX(MapLoadScreen instance) {
		return instance.targetX;
	}
	
	// 访问器，实例变量
	static int getTargetY(MapLoadScreen instance) {
		return instance.targetY;
	}
}

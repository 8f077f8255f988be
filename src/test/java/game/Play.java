package game;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import lhq.j2me.game.Host;
import lhq.j2me.game.Scene;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Sprite;

/** Plays a map: enters it the way Continue does, and looks at the hero and the map. */
final class Play {
	/**
	 * Same codes as StartTest's; PlayTest reaches them through its static import of Play.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** Runs frames until the screen is current; the loading thread gets its time. */
	static void until(Screen screen, int maxFrames) throws InterruptedException {
		// Gives up after maxFrames, so the assertion below then fails naming the screen that is
		// current.
		for (int i = 0; i < maxFrames && Screen.current != screen; i++) {
			Host.frames(1);
			loading();
		}
		assertSame(screen, Screen.current);
	}

	/** The loading thread takes its time while the loading screen shows; the game gives it 15 frames a second. */
	static void loading() throws InterruptedException {
		// Real time, not frames: the loading thread runs beside the test and only moves on while
		// the test sleeps.
		Thread.sleep(Screen.current == MapLoadScreen.getInstance() ? 10 : 1);
	}

	/** Goes on through the messages and dialogues until the game is current. */
	static void dismiss() throws InterruptedException {
		// Each press also runs a frame, so this gives dialogues and the loading screen up to 400
		// frames.
		for (int i = 0; i < 400 && Screen.current != GameScreen.getInstance(); i++) {
			Host.press(FIRE);
			loading();
		}
		assertSame(GameScreen.getInstance(), Screen.current);
	}

	/** Starts the game and loads the map at (x, y) as Continue does, past its dialogues. */
	static Hero enter(String map, int x, int y) throws Exception {
		Host.start();
		MapLoadScreen.getInstance().start(MainMenuScreen.getInstance(), map, x, y);
		dismiss();
		Hero hero = hero();
		// All three at 4, so every test starts from the same hp and can check a hurt as hp < 4.
		hero.hp = hero.maxHp = hero.hpLevel = 4;
		recover();
		return hero;
	}

	/** Frames until the hero has stopped blinking after a hurt. */
	static void recover() {
		for (int i = 0; i < 40 && Hero.hurtPending; i++) {
			Host.frames(1);
		}
		// One more frame, so the hero's state after the last blink is settled.
		Host.frames(1);
	}

	static Hero hero() throws Exception {
		return (Hero) field(GameScreen.class, "hero").get(null);
	}

	static Scene map() throws Exception {
		return (Scene) field(GameScreen.class, "map").get(null);
	}

	static Field field(Class type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		// getDeclaredField can return non-public fields, which can only be read once made
		// accessible.
		f.setAccessible(true);
		return f;
	}

	/** Puts the hero in the air at (x, y), then lets it fall for the frames. */
	static void drop(Hero hero, int x, int y, int frames) {
		hero.sprite.x = x;
		hero.sprite.y = y;
		// jumpState 2 with the "down0" action is the falling state; landing sets jumpState back to
		// 0.
		hero.jumpState = 2;
		hero.sprite.setAction(hero.sprite.findAction("down0"), 0);
		Host.frames(frames);
	}

	/** The first living enemy whose sprite is from that file. */
	static Enemy enemy(String file) {
		for (int i = 0; i < Enemy.activeEnemies.size(); i++) {
			Enemy e = (Enemy) Enemy.activeEnemies.elementAt(i);
			if (file.equals(e.sprite.getFileName())) {
				return e;
			}
		}
		return null;
	}

	/** The first sprite on the map from that file showing that action ("*" for any), or null. */
	static Sprite onMap(String file, String action) throws Exception {
		java.util.Vector sprites = map().getSprites();
		for (int i = 0; i < sprites.size(); i++) {
			Sprite s = (Sprite) sprites.elementAt(i);
			// Otherwise compares action indexes, with the action looked up by name on each sprite.
			if (file.equals(s.getFileName()) && ("*".equals(action) || s.getAction() == s.findAction(action))) {
				return s;
			}
		}
		return null;
	}

	static boolean hasEffect(String file) {
		for (int i = 0; i < GameScreen.getInstance().effects.size(); i++) {
			if (file.equals(((Sprite) GameScreen.getInstance().effects.elementAt(i)).getFileName())) {
				return true;
			}
		}
		return false;
	}
}

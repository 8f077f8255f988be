/*
 * Walks from a fresh start through the splash, the sound question and the main menu with each
 * screen it opens, checking the current Screen, the music switch and expected colours drawn into
 * Host.screen. toMenu and pick are shared with PlayTest. Menu items are reached with RIGHT presses
 * and FIRE, and the cursor colour at (120, 260) tells which item is selected.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import lhq.j2me.game.Host;
import lhq.j2me.game.Screen;

/** From the start to the main menu and the screens it leads to. */
public class StartTest {
	/**
	 * The same key codes as Play's: negative codes for directions, fire and the soft keys, while
	 * digit keys are passed as chars.
	 */
	static final int LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * The expected colour at (120, 260) for each of the seven menu items, indexed by item.
	 */
	static final int[] CURSOR = { 0xFFFFFF, 0xFFE080, 0xA0E0FF, 0xC0FFA0, 0xFFB0B0, 0xD0B0FF, 0xB0B0B0 };

	/** Starts the game and answers the sound question with the key. */
	static void toMenu(int soundKey) throws Exception {
		Host.start();
		// The splash moves on with real time, not frames, so a 600 ms sleep sits between the first
		// two frames.
		Host.frames(1);
		Thread.sleep(600);
		Host.frames(1);
		Host.press(soundKey);
		// Up to 40 frames for the menu to appear, then one more so it is painted before pixels are
		// read.
		for (int i = 0; i < 40 && Screen.current != MainMenuScreen.getInstance(); i++) {
			Host.frames(1);
		}
		assertSame(MainMenuScreen.getInstance(), Screen.current);
		Host.frames(1);
	}

	static void pick(int item) {
		// RIGHT presses count from wherever the cursor is, which is item 0 right after toMenu.
		for (int i = 0; i < item; i++) {
			Host.press(RIGHT);
		}
		Host.press(FIRE);
	}

	@Test
	public void splashShowsTheLogoAsksAboutSoundAndPlaysTheLogoIntoTheMenu() throws Exception {
		Host.start();
		Host.frames(1);
		assertEquals(0xF0C020, Host.pixel(120, 160));
		Thread.sleep(600);
		Host.frames(2);
		assertEquals(0x3070C0, Host.pixel(120, 310));
		Host.press(LEFT_SOFT);
		// The left soft key answers the sound question with music on and paints the logo straight
		// away.
		assertTrue(MusicPlayer.enabled);
		assertEquals(0xE04030, Host.pixel(120, 160));
		for (int i = 0; i < 40 && Screen.current != MainMenuScreen.getInstance(); i++) {
			Host.frames(1);
		}
		Host.frames(1);
		assertEquals(0x2E6B3A, Host.pixel(5, 300));
		assertEquals(CURSOR[0], Host.pixel(120, 260));
	}

	@Test
	public void rightSoftKeyAtTheSplashTurnsMusicOff() throws Exception {
		toMenu(RIGHT_SOFT);
		assertFalse(MusicPlayer.enabled);
	}

	@Test
	public void menuCursorMovesOverSevenItemsBothWays() throws Exception {
		toMenu(LEFT_SOFT);
		// RIGHT and LEFT move one item each way; '4' and '6' do the same and wrap, 0 to 6 and 6 to
		// 0.
		Host.press(RIGHT);
		assertEquals(CURSOR[1], Host.pixel(120, 260));
		Host.press(LEFT);
		Host.press('4');
		assertEquals(CURSOR[6], Host.pixel(120, 260));
		Host.press('6');
		assertEquals(CURSOR[0], Host.pixel(120, 260));
		Host.press('5');
		assertEquals(0, Host.pixel(5, 5));
	}

	@Test
	public void soundOptionsTurnMusicOffAndOnAndGoBack() throws Exception {
		toMenu(LEFT_SOFT);
		// Item 3 is the sound options: LEFT turns music off, RIGHT turns it on.
		pick(3);
		assertSame(SoundOptionScreen.getInstance(), Screen.current);
		Host.press(LEFT);
		assertFalse(MusicPlayer.enabled);
		Host.press(RIGHT);
		assertTrue(MusicPlayer.enabled);
		assertEquals(0xE0B040, Host.pixel(110, 165));
		Host.press(RIGHT_SOFT);
		assertSame(MainMenuScreen.getInstance(), Screen.current);
	}

	private static void assertScrollsAndGoesBack(Screen page) {
		assertSame(page, Screen.current);
		// A 240 by 160 band from y 80 must change on RIGHT and return exactly on LEFT, so each key
		// scrolls one step.
		int[] before = new int[240 * 160];
		Host.screen.getRGB(before, 0, 240, 0, 80, 240, 160);
		Host.press(RIGHT);
		int[] after = new int[240 * 160];
		Host.screen.getRGB(after, 0, 240, 0, 80, 240, 160);
		assertFalse(java.util.Arrays.equals(before, after));
		Host.press(LEFT);
		int[] back = new int[240 * 160];
		Host.screen.getRGB(back, 0, 240, 0, 80, 240, 160);
		assertTrue(java.util.Arrays.equals(before, back));
		// After 40 RIGHT presses, some pixel in the text area that is neither black nor the given
		// background colour must remain, so scrolling stops with the last line shown.
		for (int i = 0; i < 40; i++) {
			Host.press(RIGHT);
		}
		int[] text = new int[160 * 150];
		Host.screen.getRGB(text, 0, 160, 50, 90, 160, 150);
		int drawn = 0;
		for (int i = 0; i < text.length; i++) {
			drawn += (text[i] & 0xFFFFFF) != 0 && (text[i] & 0xFFFFFF) != 0xAE9F16 ? 1 : 0;
		}
		assertTrue("the last line stays", drawn > 0);
		Host.press(RIGHT_SOFT);
		assertSame(MainMenuScreen.getInstance(), Screen.current);
	}

	@Test
	public void helpAndAboutScrollAndGoBack() throws Exception {
		toMenu(LEFT_SOFT);
		pick(4);
		assertScrollsAndGoesBack(HelpScreen.getInstance());
		// The cursor stays on Help, item 4, after returning, so pick(1) reaches item 5, About.
		pick(1);
		assertScrollsAndGoesBack(AboutScreen.getInstance());
	}

	@Test
	public void moreGamesMakesThePlatformRequestAndQuits() throws Exception {
		toMenu(LEFT_SOFT);
		// Cleared first so that only this pick's request is seen; Host's emulator context records
		// each url passed to platformRequest.
		Host.platformRequest = null;
		pick(2);
		assertTrue(Host.platformRequest.startsWith("http"));
		assertNull(main.instance);
	}

	@Test
	public void exitShowsItsPictureThenTheLastOneThenQuits() throws Exception {
		toMenu(LEFT_SOFT);
		// Item 6 shows its picture; RIGHT_SOFT returns to the menu still on item 6, and a second
		// pick then LEFT_SOFT shows another picture, whose RIGHT_SOFT quits.
		pick(6);
		assertEquals(0x402060, Host.pixel(120, 160));
		Host.press(RIGHT_SOFT);
		assertEquals(CURSOR[6], Host.pixel(120, 260));
		Host.press(FIRE);
		Host.press(LEFT_SOFT);
		assertEquals(0x604020, Host.pixel(120, 160));
		Host.press(RIGHT_SOFT);
		assertNull(main.instance);
	}

	@Test
	public void continueWithoutASaveShowsTheEmptyHintAndNewGameAsksFirst() throws Exception {
		toMenu(LEFT_SOFT);
		pick(1);
		Host.frames(1);
		assertEquals("空", GameScreen.state);
		// The y is 2 * 320 / 3 + 3 = 213 + 3 = 216 in integer division.
		assertEquals(0, Host.pixel(120, 2 * 320 / 3 + 3));
		// LEFT from item 1 back to item 0, whose FIRE asks first; RIGHT_SOFT answers and returns
		// to the menu on item 0.
		Host.press(LEFT);
		Host.press(FIRE);
		assertEquals(0, Host.pixel(120, 300));
		assertNotEquals(0, Host.pixel(30, 100));
		Host.press(RIGHT_SOFT);
		assertEquals(CURSOR[0], Host.pixel(120, 260));
	}

	@Test
	public void anInterruptionShowsTheAnyKeyScreenUntilAKeyIsPressed() throws Exception {
		toMenu(LEFT_SOFT);
		// A hide and show pair stands for an interruption: the any-key screen comes back until
		// FIRE returns to the menu.
		Host.hide();
		Host.showAgain();
		Host.frames(1);
		assertSame(AnyKeyScreen.getInstance(), Screen.current);
		assertEquals(0, Host.pixel(5, 5));
		Host.press(FIRE);
		assertSame(MainMenuScreen.getInstance(), Screen.current);
	}
}

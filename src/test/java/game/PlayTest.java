/*
 * Drives the whole game through the emulator-backed Host one frame at a time, checking results by
 * the current Screen, pixels of Host.screen and hero, enemy and effect state read directly or
 * through Play's reflection helpers. Most tests begin with Play.enter, which starts the game,
 * loads m001.m at a spot, dismisses the opening dialogues and sets the hero to 4 hp, so the hp
 * checks below count down from 4. The first test takes the full new-game path through StartTest's
 * menu helpers instead. Coins and upgrade level live in static fields, so the tests that read them
 * set them first.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lhq.j2me.game.Engine;
import lhq.j2me.game.Host;
import lhq.j2me.game.Screen;

/** A new game on m001.m: the story, the loading screen and playing the map. */
public class PlayTest {

	@Test
	public void newGameRunsTheStoryAndTheLoadingScreenIntoTheMap() throws Exception {
		// Item 0 of the main menu, then the left soft key, leads into the story; two frames are
		// run before the corner pixel is read so the first page has been painted.
		StartTest.toMenu(LEFT_SOFT);
		StartTest.pick(0);
		Host.press(LEFT_SOFT);
		assertSame(StoryScreen.getInstance(), Screen.current);
		Host.frames(2);
		assertEquals(0x5A3C8C, Host.pixel(5, 5));
		Host.press('0');
		// the wipe shows page two in about 10 frames; page one, not skipped, runs over 20 in any font
		for (int i = 0; i < 20 && Host.pixel(5, 5) != 0x8C3C5A; i++) {
			Host.frames(1);
		}
		assertEquals(0x8C3C5A, Host.pixel(5, 5));
		// A press of '0' on the second page leaves the story at once for the loading screen.
		Host.press('0');
		assertSame(MapLoadScreen.getInstance(), Screen.current);
		// After 40 frames the two ends of row 234 show different expected colours, so the loading
		// screen is drawn part way.
		Host.frames(40);
		assertEquals(0x40D040, Host.pixel(6, 234));
		assertEquals(0x404040, Host.pixel(230, 234));
		// The cap is 300 frames because until() also sleeps 10 ms per frame while the loading
		// screen is current, giving the loading thread its time.
		until(DialogueScreen.getInstance(), 300);
		Host.frames(1);
		assertEquals(0xF080A0, Host.pixel(35, 200));
		// Entering the map stores its file under "mapfile"; continueLoadsTheSavedMapAfterARestart
		// relies on this.
		assertEquals("m001.m", Engine.store.get("mapfile"));
		dismiss();
		Hero hero = hero();
		Host.frames(20);
		// 20 frames let the hero land on the ground at y 403; jumpState reads 0 once landed, while
		// Play.drop sets 2 to put it in the air.
		assertEquals(403, hero.sprite.y);
		assertEquals(0, hero.jumpState);
		// The x is derived from hp in 12-pixel steps from 60: with 4 hp it reads x 108.
		assertEquals(0xE02020, Host.pixel(60 + 12 * hero.hp, 10));
		Hero.coins = 80;
		Host.frames(1);
		// Integer division runs left to right: with upgradeLevel 1, 134 * 80 / 160 = 67, so the
		// pixel read is at x 51 + 67 - 2 = 116.
		assertEquals(0xFFF600, Host.pixel(51 + 134 * 80 / 160 / Hero.upgradeLevel - 2, 41));
	}

	@Test
	public void theHeroWalksJumpsAndStandsOnEveryKindOfGround() throws Exception {
		Hero hero = enter("m001.m", 100, 403);
		// Ten frames of RIGHT carry the hero over 40 pixels unflipped; LEFT flips it and brings it
		// back past its start.
		Host.hold(RIGHT, 10);
		assertTrue(hero.sprite.x > 140);
		assertFalse(hero.sprite.flipped);
		Host.hold(LEFT, 10);
		assertTrue(hero.sprite.x < 100 && hero.sprite.flipped);
		int x = hero.sprite.x;
		// UP lifts the hero above y 360 within 4 frames; 20 more frames land it on 403 at the same
		// x, since no side key is held.
		Host.press(UP);
		Host.frames(4);
		assertTrue(hero.sprite.y < 360);
		Host.frames(20);
		assertEquals(403, hero.sprite.y);
		assertEquals(x, hero.sprite.x);
		// '3' moves the hero more than 60 pixels right while ending on the ground, and '1' brings
		// it back to within 12 pixels of x.
		Host.press('3');
		Host.frames(24);
		assertTrue(hero.sprite.x > x + 60 && hero.sprite.y == 403);
		Host.press('1');
		Host.frames(24);
		assertEquals(x, hero.sprite.x, 12);

		// Something near x 540 stops a walk right, so the hero must end left of 540 - 15 - 10 =
		// 515; the message prints x and the blocker count.
		drop(hero, 500, 390, 2);
		Host.hold(RIGHT, 20);
		assertTrue("x " + hero.sprite.x + " " + GameScreen.getInstance().blockers.size(), hero.sprite.x < 540 - 15 - 10);
		drop(hero, 2400, 390, 2);
		Host.hold(RIGHT, 10);
		assertTrue(hero.sprite.x <= 2424 - 10);

		// Dropped at x 790 the hero lands at y 345, above the ground at 403.
		drop(hero, 790, 300, 10);
		assertEquals(345, hero.sprite.y);
		assertEquals(0, hero.jumpState);
		for (int i = 0; i < 2; i++) {
			PathMover mover = (PathMover) GameScreen.getInstance().movers.elementAt(i);
			// For each of the first two movers the hero is dropped 30 pixels above it; over 8
			// frames its offset from the mover holds within 1 pixel across and 4 down while its
			// own x changes, so it rides the mover.
			drop(hero, mover.sprite.x, mover.sprite.y - 30, 3);
			assertEquals(0, hero.jumpState);
			int dx = hero.sprite.x - mover.sprite.x, dy = hero.sprite.y - mover.sprite.y, x0 = hero.sprite.x;
			Host.frames(8);
			assertEquals(dx, hero.sprite.x - mover.sprite.x, 1);
			assertEquals(dy, hero.sprite.y - mover.sprite.y, 4);
			assertTrue(hero.sprite.x != x0);
		}
		ToggleTrigger stander = (ToggleTrigger) GameScreen.getInstance().standers.elementAt(0);
		// At x 1100 the hero first stands at y 345, but 25 frames later it is below 345 and the
		// first stander no longer counts it as standing on it.
		drop(hero, 1100, 300, 10);
		assertEquals(345, hero.sprite.y);
		Host.frames(25);
		assertTrue(hero.sprite.y > 345);
		assertFalse(stander.isStandingOn(hero.sprite));
	}

	@Test
	public void fireAttacksInAThreeStepCombo() throws Exception {
		Hero hero = enter("m001.m", 1050, 403);
		Host.frames(5);
		String[] steps = { "attack1", "attack2", "attack1" };
		// Each press must switch to the next combo action at once; two frames later the ball and
		// the numbered tx-0 effect are on the map, and seven more frames clear the ball before the
		// next press.
		for (int i = 0; i < 3; i++) {
			Host.press(FIRE);
			assertEquals(hero.sprite.findAction(steps[i]), hero.sprite.getAction());
			Host.frames(2);
			assertNotNull(onMap("uuball.an", "ball"));
			assertNotNull(onMap("tx-07.an", "tx-0" + (i + 1)));
			Host.frames(7);
			assertNull(onMap("uuball.an", "ball"));
		}
	}

	/** Keeps the hero at that distance from the enemy, facing it: on its left unless that is outside its range. */
	private static void beside(Hero hero, Enemy e, int distance, boolean inRange) {
		// The hero goes left of the enemy when that spot is right of minX, or always when inRange
		// is false; e.g. enemy x 300, minX 290, distance 15, in range: 285 is not above 290, so
		// the hero goes to 315 and is flipped to face left.
		int side = e.sprite.x - distance > e.minX || !inRange ? -distance : distance;
		hero.sprite.x = e.sprite.x + side;
		hero.sprite.y = 403;
		hero.sprite.flipped = side > 0;
	}

	@Test
	public void everyEnemyKindHurtsTheHeroAndDiesOfItsHitsPayingCoins() throws Exception {
		Hero hero = enter("m001.m", 1050, 403);
		for (int n = 1; n <= 6; n++) {
			Enemy e = enemy("enemy" + n + ".an");
			// The hero is put back beside the enemy every frame, for up to 300 frames, until it
			// has lost an hp; recover() then lets the hurt blink end before the next kind.
			for (int i = 0; i < 300 && hero.hp == 4; i++) {
				beside(hero, e, 15, true);
				Host.frames(1);
			}
			assertTrue("enemy" + n, hero.hp < 4);
			hero.hp = 4;
			recover();
		}
		// A fresh start, so the second pass begins with no damage left from the first.
		hero = enter("m001.m", 1050, 403);
		for (int n = 1; n <= 6; n++) {
			Enemy e = enemy("enemy" + n + ".an");
			Hero.coins = 0;
			for (int i = 0; i < 200 && e.health > 0; i++) {
				// One FIRE every fifth frame; between presses the hero is taken out of its harm
				// action and reset to 4 hp with hurtPending set, so the enemy's own attacks don't
				// end the loop.
				if (i % 5 > 0) {
					Host.frames(1);
					continue;
				}
				if (hero.sprite.getAction() == hero.sprite.findAction("harm")) {
					hero.idle();
				}
				beside(hero, e, 80, false);
				hero.hp = 4;
				Hero.hurtPending = true;
				Host.press(FIRE);
			}
			// A dead enemy pays at least its scoreValue, shows a sw-01.an effect and leaves
			// activeEnemies within 10 frames.
			assertTrue("enemy" + n, Hero.coins >= e.scoreValue);
			assertTrue(hasEffect("sw-01.an"));
			Host.frames(10);
			assertFalse(Enemy.activeEnemies.contains(e));
		}
	}

	@Test
	public void coinsLevelTheHeroUpWithOneMoreHp() throws Exception {
		Hero hero = enter("m001.m", 1050, 403);
		Hero.upgradeLevel = 1;
		// 170 coins at level 1 leave 10 after one frame, so 160 are spent on reaching level 2, and
		// hp goes from enter's 4 to 5.
		Hero.coins = 170;
		Host.frames(1);
		assertEquals(2, Hero.upgradeLevel);
		assertEquals(10, Hero.coins);
		assertEquals(5, hero.hp);
		assertTrue(hasEffect("tx-11.an"));
	}

	@Test
	public void aFallCostsAnHpAndDeathReloadsTheMapAtItsStart() throws Exception {
		Hero hero = enter("m001.m", 1050, 403);
		// Fifteen frames of falling at x 950 cost one hp and put the hero back at (860, 403).
		drop(hero, 950, 380, 15);
		assertEquals(3, hero.hp);
		assertEquals(860, hero.sprite.x);
		assertEquals(403, hero.sprite.y);
		// With 1 hp and the hurt blink over, the next fall kills: a message dialog comes within 60
		// frames, FIRE reloads the map and the hero starts again at x 12 with 4 hp.
		hero.hp = 1;
		recover();
		drop(hero, 950, 380, 0);
		until(MessageDialog.getInstance(), 60);
		assertEquals(0, hero.hp);
		Host.press(FIRE);
		Host.frames(1);
		assertSame(MapLoadScreen.getInstance(), Screen.current);
		dismiss();
		assertEquals(12, hero.sprite.x);
		assertEquals(4, hero.hp);
	}

	@Test
	public void theChestRefillsHpAndADeadEnemyComesBackOffScreen() throws Exception {
		Hero hero = enter("m001.m", 100, 403);
		// With lastKeyAction cleared, one frame at x 220 puts the hero at the chest; FIRE there
		// refills hp from 2 to 4 and shows tx-10.an, and 6 frames later the chest no longer shows
		// its xs action.
		GameScreen.lastKeyAction = 0;
		hero.sprite.x = 220;
		Host.frames(1);
		hero.hp = 2;
		Host.press(FIRE);
		assertEquals(4, hero.hp);
		assertTrue(hasEffect("tx-10.an"));
		Host.frames(6);
		assertNull(onMap("baox.an", "xs"));

		Enemy e = enemy("enemy1.an");
		// Four hits kill enemy1; it sits in deadEnemies and, within 150 frames, comes back with
		// the same sprite at its homeX.
		for (int i = 0; i < 4; i++) {
			e.onHit(hero, e.sprite.x, e.sprite.y);
		}
		Host.frames(6);
		assertTrue(Enemy.deadEnemies.contains(e));
		for (int i = 0; i < 150 && Enemy.deadEnemies.contains(e); i++) {
			Host.frames(1);
		}
		assertSame(e.sprite, enemy("enemy1.an").sprite);
		assertEquals(e.homeX, e.sprite.x);
	}

	@Test
	public void thePortalAndEveryScriptCommandDoTheirJobs() throws Exception {
		Hero hero = enter("m001.m", 100, 403);
		// The music in play is read from a private static field by reflection.
		java.lang.reflect.Field music = MusicPlayer.class.getDeclaredField("currentMusic");
		music.setAccessible(true);
		assertEquals("1.mid", music.get(null));

		// DOWN at x 165 takes the portal: the map reloads with the hero at x 2170, and a csm.an
		// effect appears.
		hero.sprite.x = 165;
		Host.frames(2);
		Host.press(DOWN);
		Host.frames(1);
		assertSame(MapLoadScreen.getInstance(), Screen.current);
		dismiss();
		assertEquals(2170, hero.sprite.x);
		Host.frames(2);
		assertTrue(hasEffect("csm.an"));

		// Reaching x 1155 runs a script that opens a message; after it a persistent enemy named
		// guard is the last active one.
		hero.sprite.x = 1155;
		Host.frames(1);
		assertSame(MessageDialog.getInstance(), Screen.current);
		Host.frames(20);
		assertEquals(0, Host.pixel(5, 5));
		Host.press(FIRE);
		Host.frames(1);
		assertSame(GameScreen.getInstance(), Screen.current);
		Enemy guard = (Enemy) Enemy.activeEnemies.lastElement();
		assertEquals("guard", guard.sprite.getName());
		assertTrue(guard.persistent);
		Host.frames(20);
		assertTrue(Host.pixel(5, 100) != 0);
		// Four hits on the guard open a message within 20 frames, and being persistent it is not
		// added to deadEnemies.
		for (int i = 0; i < 4; i++) {
			guard.onHit(hero, guard.sprite.x, guard.sprite.y);
		}
		until(MessageDialog.getInstance(), 20);
		assertFalse(Enemy.deadEnemies.contains(guard));
		dismiss();

		// DOWN at x 40 opens a message whose FIRE ends at the main menu within 3 frames.
		hero.sprite.x = 40;
		Host.frames(2);
		Host.press(DOWN);
		Host.frames(1);
		assertSame(MessageDialog.getInstance(), Screen.current);
		Host.press(FIRE);
		until(MainMenuScreen.getInstance(), 3);
	}

	@Test
	public void thePauseMenuResumesOpensSoundAndHelpAndQuitsToTheMenu() throws Exception {
		enter("m001.m", 100, 403);
		// The left soft key opens the pause menu; FIRE on its first item resumes, and RIGHT_SOFT
		// returns from each screen opened from it.
		Host.press(LEFT_SOFT);
		assertSame(PauseMenuScreen.getInstance(), Screen.current);
		Host.press(FIRE);
		assertSame(GameScreen.getInstance(), Screen.current);
		Host.press(LEFT_SOFT);
		Host.press(DOWN);
		Host.press(FIRE);
		assertSame(SoundOptionScreen.getInstance(), Screen.current);
		Host.press(RIGHT_SOFT);
		assertSame(PauseMenuScreen.getInstance(), Screen.current);
		Host.press(DOWN);
		Host.press(FIRE);
		assertSame(HelpScreen.getInstance(), Screen.current);
		Host.press(RIGHT_SOFT);
		assertSame(PauseMenuScreen.getInstance(), Screen.current);
		Host.press(DOWN);
		Host.press(FIRE);
		Host.press(RIGHT_SOFT);
		assertSame(PauseMenuScreen.getInstance(), Screen.current);
		Host.press(UP);
		Host.press(FIRE);
		assertSame(PauseMenuScreen.getInstance(), Screen.current);
		// The left soft key in the pause menu quits to the main menu.
		Host.press(LEFT_SOFT);
		assertSame(MainMenuScreen.getInstance(), Screen.current);
	}

	@Test
	public void continueLoadsTheSavedMapAfterARestart() throws Exception {
		// enter has stored the map, so after a restart Continue, menu item 1, loads m001.m and
		// puts the hero at x 12.
		enter("m001.m", 100, 403);
		StartTest.toMenu(LEFT_SOFT);
		StartTest.pick(1);
		assertSame(MapLoadScreen.getInstance(), Screen.current);
		assertEquals("m001.m", MapLoadScreen.getPendingMap(MapLoadScreen.getInstance()));
		dismiss();
		assertEquals(12, hero().sprite.x);
	}
}

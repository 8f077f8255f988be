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
		StartTest.toMenu(LEFT_SOFT);
		StartTest.pick(0);
		Host.press(LEFT_SOFT);
		assertSame(StoryScreen.getInstance(), Screen.current);
		Host.frames(2);
		assertEquals(0x5A3C8C, Host.pixel(5, 5));
		Host.press('0');
		Host.frames(30);
		assertEquals(0x8C3C5A, Host.pixel(5, 5));
		Host.press('0');
		assertSame(MapLoadScreen.getInstance(), Screen.current);
		Host.frames(40);
		assertEquals(0x40D040, Host.pixel(6, 234));
		assertEquals(0x404040, Host.pixel(230, 234));
		until(DialogueScreen.getInstance(), 300);
		assertEquals("m001.m", Engine.store.get("mapfile"));
		dismiss();
		Hero hero = hero();
		Host.frames(20);
		assertEquals(403, hero.sprite.y);
		assertEquals(0, hero.jumpState);
		assertEquals(0xE02020, Host.pixel(60 + 12 * hero.hp, 10));
		Hero.coins = 80;
		Host.frames(1);
		assertEquals(0xFFF600, Host.pixel(51 + 134 * 80 / 160 / Hero.upgradeLevel - 2, 41));
	}

	@Test
	public void theHeroWalksJumpsAndStandsOnEveryKindOfGround() throws Exception {
		Hero hero = enter("m001.m", 100, 403);
		hold(RIGHT, 10);
		assertTrue(hero.sprite.x > 140);
		assertFalse(hero.sprite.flipped);
		hold(LEFT, 10);
		assertTrue(hero.sprite.x < 100 && hero.sprite.flipped);
		int x = hero.sprite.x;
		Host.press(UP);
		Host.frames(4);
		assertTrue(hero.sprite.y < 360);
		Host.frames(20);
		assertEquals(403, hero.sprite.y);
		assertEquals(x, hero.sprite.x);
		Host.press('3');
		Host.frames(24);
		assertTrue(hero.sprite.x > x + 60 && hero.sprite.y == 403);
		Host.press('1');
		Host.frames(24);
		assertEquals(x, hero.sprite.x, 12);

		drop(hero, 500, 390, 2);
		hold(RIGHT, 20);
		assertTrue("x " + hero.sprite.x + " " + GameScreen.getInstance().blockers.size(), hero.sprite.x < 540 - 15 - 10);
		drop(hero, 2400, 390, 2);
		hold(RIGHT, 10);
		assertTrue(hero.sprite.x <= 2424 - 10);

		drop(hero, 790, 300, 10);
		assertEquals(345, hero.sprite.y);
		assertEquals(0, hero.jumpState);
		for (int i = 0; i < 2; i++) {
			PathMover mover = (PathMover) GameScreen.getInstance().movers.elementAt(i);
			drop(hero, mover.sprite.x, mover.sprite.y - 30, 3);
			assertEquals(0, hero.jumpState);
			int dx = hero.sprite.x - mover.sprite.x, dy = hero.sprite.y - mover.sprite.y, x0 = hero.sprite.x;
			Host.frames(8);
			assertEquals(dx, hero.sprite.x - mover.sprite.x, 1);
			assertEquals(dy, hero.sprite.y - mover.sprite.y, 4);
			assertTrue(hero.sprite.x != x0);
		}
		ToggleTrigger stander = (ToggleTrigger) GameScreen.getInstance().standers.elementAt(0);
		drop(hero, 1100, 300, 10);
		assertEquals(345, hero.sprite.y);
		Host.frames(25);
		assertTrue(hero.sprite.y > 345);
		assertFalse(stander.isStandingOn(hero.sprite));
	}
}

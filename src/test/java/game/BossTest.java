/*
 * Plays each boss fight frame by frame through the Play helpers and Host. arena enters the map,
 * checks the camera lock, then moves the heroine under each listed attack until every one has hurt
 * her. end kills her once to show that the retry restores the boss, then kills the boss and
 * follows the save to the next map or the menu. Attacks are written file:action for onMap, and the
 * static step counter carries on across all helpers.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import lhq.j2me.game.Engine;
import lhq.j2me.game.Host;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Sprite;

/** Each boss fought in its arena to its end. */
public class BossTest {

	/**
	 * Frames run by hurtBy, counted across calls; arena's frame budget and the heroine's jitter
	 * both read it.
	 */
	private static int step;

	/** Runs frames with the heroine at the first of the attacks on the map, about the middle of its attack rect; the one she was at when hurt. */
	private static String hurtBy(Hero hero, Vector attacks, int frames) throws Exception {
		for (int i = 0; i < frames; i++, step++) {
			// Reset each frame, so the result names the attack she stood at in the frame she was
			// hurt, or is empty when none was on the map.
			String under = null;
			for (int j = 0; j < attacks.size() && under == null; j++) {
				String attack = (String) attacks.elementAt(j);
				Sprite s = onMap(attack.substring(0, attack.indexOf(':')), attack.substring(attack.indexOf(':') + 1));
				if (s != null) {
					under = (String) attacks.elementAt(j);
					int[] r = Host.rect(s, 1);
					int x = r == null ? s.x : r[0] + r[2] / 2;
					// Jitters around the rect's middle by step % 4, giving offsets -9, -3, 3 and
					// 9: a middle at 2300 gives 2291 at step 0. She is never placed left of 2200.
					hero.sprite.x = Math.max(2200, x + (step % 4 - 2) * 6 + 3);
				}
			}
			int hp = hero.hp;
			Host.frames(1);
			if (hero.hp < hp) {
				return under == null ? "" : under;
			}
		}
		// Null when she went unhurt for all the frames; removing null from a list of strings
		// leaves it unchanged.
		return null;
	}

	private static void fight(String map, int y, String boss, int fullHealth, String next, String... attacks) throws Exception {
		end(arena(map, y, boss, attacks), fullHealth, next, attacks);
	}

	/** Enters the arena: the camera locks on it, and each of the attacks hurts the heroine. */
	private static Enemy arena(String map, int y, String boss, String... attacks) throws Exception {
		Hero hero = enter(map, 2150, y);
		Host.frames(20);
		Enemy b = enemy(boss);
		hero.sprite.x = 2230;
		Host.frames(3);
		// With the heroine at 2230, the camera must hold at 2190, give or take 2.
		assertEquals(2190, map().cameraX, 2);

		Vector unproven = new Vector(java.util.Arrays.asList(attacks));
		// At most 20000 frames in all for proving the attacks, with each try lasting up to 600
		// frames.
		for (int end = step + 20000; step < end && unproven.size() > 0;) {
			unproven.removeElement(hurtBy(hero, unproven, 600));
			// Restores her after each hit and puts her sprite back on the map, so that the next
			// attack can be proven.
			hero.hp = 4;
			Hero.hurtPending = false;
			map().add(hero.sprite);
		}
		assertEquals(new Vector(), unproven);
		return b;
	}

	/** Death in the arena and back to it, then the boss killed: the save, and the next map or the menu. */
	private static void end(Enemy b, int fullHealth, String next, String... attacks) throws Exception {
		Hero hero = hero();
		// One hit on the boss first, so the check after the retry shows that full health came
		// back.
		b.onHit(hero, b.sprite.x, b.sprite.y);
		hero.hp = 1;
		// Up to 600 frames standing under the attacks, until the death dialog shows.
		for (int i = 0; i < 600 && Screen.current != MessageDialog.getInstance(); i++) {
			hurtBy(hero, new Vector(java.util.Arrays.asList(attacks)), 1);
		}
		assertSame(MessageDialog.getInstance(), Screen.current);
		Host.press(FIRE);
		Host.frames(1);
		// Fire on the dialog retries: she is back at 2210 with 4 hp, and the boss is at full
		// health.
		assertEquals(2210, hero.sprite.x);
		assertEquals(fullHealth, b.health);
		assertEquals(4, hero.hp);

		Hero.upgradeLevel = 7;
		Hero.coins = 0;
		// Every fifth pass places her 60 left of the boss, facing right and refreshed as in
		// safeFrame, then presses fire. The other passes just run frames.
		for (int i = 0; i < 1000 && b.health > 0; i++) {
			if (i % 5 == 0) {
				hero.sprite.x = Math.max(2200, b.sprite.x - 60);
				hero.sprite.y = 403;
				hero.sprite.flipped = false;
				hero.hp = 4;
				Hero.hurtPending = true;
				hero.idle();
				Host.press(FIRE);
			} else {
				Host.frames(1);
			}
		}
		assertEquals(0, b.health);
		// Waits up to 100 frames for the dead boss to leave the active enemies before the save is
		// read.
		for (int i = 0; i < 100 && Enemy.activeEnemies.contains(b); i++) {
			Host.frames(1);
		}
		assertTrue(hero.savedCoins >= b.scoreValue);
		if (next == null) {
			until(MessageDialog.getInstance(), 2);
			Host.press(FIRE);
			until(MainMenuScreen.getInstance(), 3);
		} else {
			// Fire is pressed up to 10 times, to get through whatever shows before the load
			// screen.
			for (int i = 0; i < 10 && Screen.current != MapLoadScreen.getInstance(); i++) {
				Host.press(FIRE);
			}
			until(MapLoadScreen.getInstance(), 1);
			dismiss();
			assertEquals(next, GameScreen.mapName);
			assertEquals(next, Engine.store.get("mapfile"));
		}
	}

	/** One frame with the heroine unhurt, right under the boss or away from it. */
	private static void safeFrame(Hero hero, Enemy boss, boolean under) {
		// Away means the far side: a boss right of 2280 sends her to 2200, otherwise to 2350, so a
		// boss at 2300 gives 2200.
		hero.sprite.x = under ? boss.sprite.x : boss.sprite.x > 2280 ? 2200 : 2350;
		hero.hp = 4;
		Hero.hurtPending = true;
		Host.frames(1);
	}

	private static boolean flag(Enemy boss, String name) throws Exception {
		// Reads the named boolean field by reflection from the boss's own class.
		return field(boss.getClass(), name).getBoolean(boss);
	}

	@Test
	public void boss1StrikesFromAboveAndShakesDownRocks() throws Exception {
		fight("m001.m", 403, "boss1.an", 100, "m004.m", "boss1.an:attack1", "boss1.an:attack2");
	}

	@Test
	public void boss1RepeatsItsVolleyAsOftenAsItsCountSays() throws Exception {
		Hero hero = enter("m001.m", 2150, 403);
		Enemy b = enemy("boss1.an");
		// Starts the boss at pattern 3 with a count of 2; each of the two volleys must bring one
		// minion.
		field(BossMonster.class, "patternIndex").setInt(b, 3);
		field(BossMonster.class, "repeatCount").setInt(b, 2);
		for (int volley = 0; volley < 2; volley++) {
			for (int i = 0; i < 100 && !flag(b, "attacking"); i++) {
				safeFrame(hero, b, false);
			}
			assertEquals(1, ((Sprite[]) field(BossMonster.class, "minions").get(b)).length);
			for (int i = 0; i < 100 && flag(b, "attacking"); i++) {
				safeFrame(hero, b, false);
			}
		}
	}

	@Test
	public void boss2StrikesJumpsDivesAndDropsSpikes() throws Exception {
		String[] attacks = { "boss2.an:attack1", "boss2.an:attack2", "boss2.an:jump02" };
		Enemy b = arena("m004.m", 403, "boss2.an", attacks);
		Hero hero = hero();
		// with the heroine right under it, it strikes, and each jump starts on the ground
		int jump1 = b.sprite.findAction("jump1"), jumps = 0;
		// A jump counts only on the frame it starts, and every frame of jump1 must find the boss
		// at 402.
		for (int i = 0; i < 3000 && jumps < 2; i++) {
			boolean before = b.sprite.getAction() == jump1;
			safeFrame(hero, b, true);
			if (b.sprite.getAction() == jump1) {
				assertEquals(402, b.sprite.y);
				jumps += before ? 0 : 1;
			}
		}
		assertEquals(2, jumps);
		// she dies while its strike falls; the retry puts it back
		for (int i = 0; i < 600 && !flag(b, "hitPending"); i++) {
			safeFrame(hero, b, false);
		}
		Hero.hurtPending = false;
		map().add(hero.sprite);
		hero.hp = 1;
		hero.takeDamage(1, b.sprite);
		until(MessageDialog.getInstance(), 10);
		assertTrue(flag(b, "hitPending"));
		Host.press(FIRE);
		Host.frames(2);
		assertEquals(2360, b.sprite.x);
		end(b, 100, "m006.m", attacks);
	}

	@Test
	public void boss3ChargesAndSlashes() throws Exception {
		fight("m006.m", 403, "boss3.an", 200, "m007.m", "boss3.an:attack3", "boss3.an:sl");
	}

	@Test
	public void boss4JumpsSendsAShockWaveAndSummonsDashers() throws Exception {
		fight("m007.m", 148, "boss4.an", 100, "m008.m", "boss4.an:attack4", "boss4.an:attack2", "enemy6.an:*");
	}

	@Test
	public void boss5SummonsWavesChargesAndStrikesAfterTheHeroine() throws Exception {
		String[] attacks = { "tx-09.an:gj02", "boss5.an:attack4" };
		Enemy b = arena("m008.m", 403, "boss5.an", attacks);
		Hero hero = hero();
		// Keeps her unhurt at 2230 until boss5 starts attack1, then lets its hit land: exactly one
		// point is lost within 60 frames.
		for (int i = 0; i < 20000 && b.sprite.getAction() != b.sprite.findAction("attack1"); i++) {
			hero.sprite.x = 2230;
			hero.hp = 4;
			Hero.hurtPending = true;
			map().add(hero.sprite);
			Host.frames(1);
		}
		Hero.hurtPending = false;
		map().add(hero.sprite);
		for (int i = 0; i < 60 && hero.hp == 4; i++) {
			Host.frames(1);
		}
		assertEquals(3, hero.hp);
		end(b, 100, null, attacks);
	}
}

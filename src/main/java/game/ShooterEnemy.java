/*
 * Runs a stationary enemy that attacks the hero only at close range. Its only movement is a
 * 12-pixel drop on any frame the tile check fails. update runs each frame and branches on the
 * animation: it finishes death, turns to face the hero after harm, returns to stop after an
 * attack, and otherwise counts up the cooldown. Unlike the walkers, its trigger ignores minX and
 * maxX.
 */
package game;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Scene;

/**
 * stands still and attacks hero when near
 *
 */
public final class ShooterEnemy extends Enemy {

	private int stopAnim;
	private int attackAnim;
	private int harmAnim;
	private int deathAnim;
	
	public ShooterEnemy(Sprite sprite, int id, int minX, int maxX) {
		super(sprite, minX, maxX);
		stopAnim = this.sprite.getAnimIndex("stop");
		attackAnim = this.sprite.getAnimIndex("attack");
		harmAnim = this.sprite.getAnimIndex("harm");
		deathAnim = this.sprite.getAnimIndex("death");
		health = 40;
		
		if (id != 1)
			id = 1; 
		
		// Every id becomes 1, giving 40 health, a 40-pixel attack range and scoreValue 8.
		if (id == 1) {
			health = 40;
			attackRange = 40;
			scoreValue = 8;
		}
		
		this.sprite.setAnim(stopAnim, 0);
	}
	
	public void onHit(Hero hero, int hitX, int hitY) {
		if (health <= 0) return;
		sprite.setAnim(harmAnim, 1);
		health -= 10;
		if (health <= 0) {
			sprite.setAnim(deathAnim, 1);
			Hero.coins += scoreValue;
			
			Sprite blood = Sprite.load("sw-01.an");
			blood.setAnimByName("sw", 1);
			
			blood.x = hitX;
			blood.y = hitY;
			
			GameScreen.getInstance().effects.addElement(blood);
		}
		else {
				Sprite blood = Sprite.load("tx-07.an");
			blood.setAnimByName("sj-01", 1);
			
			blood.x = hitX;
			blood.y = hitY;
			GameScreen.getInstance().effects.addElement(blood);
		}
	}

	public void update(Hero hero, Scene layer) {
		
		hero.attackEnemy(this);
		
		int animId = sprite.getAnim();

		// Falling is checked before the animation branch, so a shooter keeps dropping even while
		// attacking, hurt or dying.
		if (!layer.checkTiles(sprite, 0x02, 2, null))
			sprite.y += 12;
				
		if (animId == deathAnim) {
			if (sprite.isAnimDone()) {
				activeEnemies.removeElement(this);
				if (!persistent) deadEnemies.addElement(this);
				layer.removeActor(sprite);
			}
		} else if (animId == harmAnim) {
			if (sprite.isAnimDone()) {
				sprite.flipped = hero.sprite.x > sprite.x;
				sprite.setAnim(stopAnim, 0);
			}
		} else if (animId == attackAnim) {
			if (Sprite.hitTest(sprite, 0, hero.sprite, 0, null)) {
				hero.takeDamage(1, sprite);
			}
			if (sprite.isAnimDone()) {
				sprite.setAnim(stopAnim, 0);	
				attackCooldown = 0;
			}
		} else {
			// It attacks when the hero is within 40 pixels horizontally and 20 vertically, once
			// the cooldown reaches 30. A finished attack resets the cooldown to 0.
			if (Sprite.abs(hero.sprite.x - sprite.x) < attackRange
					&& Sprite.abs(hero.sprite.y - sprite.y) < 20) {
				if (++attackCooldown >= 30) {
					sprite.flipped = hero.sprite.x > sprite.x;
					sprite.setAnim(attackAnim, 1);
				}
			}
		}
	}

}

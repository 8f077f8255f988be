/*
 * Runs an enemy that patrols between minX and maxX and, when the hero comes within chaseRange,
 * winds up with attack2 and then charges with attack1. Its speed grows each frame until it hits
 * the hero or reaches a bound. Falling uses animation index 0: the enemy drops 12 pixels per frame
 * until it finds the tiles, then snaps onto them and moves. update runs each frame and branches on
 * the current animation; onHit takes 10 health per hit and sets the harm or death animation.
 */
package game;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Scene;

/**
 * patrolling and smashing attack when hero is near
 * 
 */
public final class PatrolEnemy extends Enemy {

	private int stopAnim;
	private int attack1Anim;
	private int attack2Anim;
	private int harmAnim;
	private int deathAnim;
	private int chargeSpeed = 0;
	private int moveAnim;

	public PatrolEnemy(Sprite sprite, int id, int minX, int maxX) {
		super(sprite, minX, maxX);
		stopAnim = this.sprite.getAnimIndex("stop");
		attack1Anim = this.sprite.getAnimIndex("attack1");
		attack2Anim = this.sprite.getAnimIndex("attack2");
		harmAnim = this.sprite.getAnimIndex("harm");
		deathAnim = this.sprite.getAnimIndex("death");
		moveAnim = this.sprite.getAnimIndex("move");

		health = 40;

		if (id != 1)
			id = 1;

		if (id == 1) {
			health = 40;
			// Every id becomes 1, so every patrol enemy gets 40 health, a 90-pixel trigger range
			// and scoreValue 10.
			chaseRange = 90;
			scoreValue = 10;
		}

		this.sprite.setAnim(0, 0);
	}

	public void onHit(Hero hero, int hitX, int hitY) {
		if (health <= 0)
			return;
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
		} else {
			Sprite blood = Sprite.load("tx-07.an");
			blood.setAnimByName("sj-01", 1);

			blood.x = hitX;
			blood.y = hitY;
			GameScreen.getInstance().effects.addElement(blood);
		}
	}

	public void update(Hero hero, Scene layer) {
		hero.attackEnemy(this);

		velocityX = 0;
		velocityY = 0;

		int animId = sprite.getAnim();

		if (animId == deathAnim) {
			if (sprite.isAnimDone()) {
				activeEnemies.removeElement(this);
				if (!persistent)
					deadEnemies.addElement(this);
				layer.removeActor(sprite);
			}
			return;
		}

		// Fell below the level: take damage
		if (this.sprite.y > 423) {
			// Each frame below that y costs 10 health through onHit. Starting from 40, the enemy
			// dies after four such frames unless it lands.
			this.onHit(hero, sprite.x, sprite.y);
		}

		if (!layer.checkTiles(sprite, 0x02, 2, null))
			sprite.setAnim(0, 0);

		if (animId == 0) {
			if (layer.checkTiles(sprite, 0x02, 2, null)) {
				int[] box = layer.getHitRect();
				sprite.y = box[1] + (box[3] / 2);
				sprite.setAnim(moveAnim, 0);
			} else {
				sprite.y += 12;
			}
		} else if (animId == harmAnim) {
			if (sprite.isAnimDone()) {
				sprite.flipped = hero.sprite.x > sprite.x;
				sprite.setAnim(moveAnim, 0);
			}
		} else if (animId == stopAnim) {
			if (sprite.isAnimDone()) {
				sprite.setAnim(moveAnim, 0);
			}
		} else if (animId == attack2Anim) {
			if (Sprite.hitTest(sprite, 1, hero.sprite, 0, null)) {
				hero.takeDamage(1, sprite);
			}
			if (sprite.isAnimDone())
				sprite.setAnim(attack1Anim, 0);
		} else if (animId == attack1Anim) {
			// A charge that touches the hero deals 1 damage, ends in stop and knocks the enemy 30
			// pixels back. The speed step below still applies on that frame.
			if (Sprite.hitTest(sprite, 1, hero.sprite, 0, null)) {
				hero.takeDamage(1, sprite);
				sprite.setAnim(stopAnim, 1);
				attackCooldown = 0;
				if (hero.sprite.x > sprite.x)
					sprite.x -= 30;
				else
					sprite.x += 30;
			}

			// The charge starts at 4 and grows by 2 per frame, capped at 14: the enemy moves 4, 6,
			// 8, 10, 12, 14, 14... pixels. Reaching either bound ends the charge.
			if (sprite.flipped) {
				sprite.x += chargeSpeed;
			} else {
				sprite.x -= chargeSpeed;
			}
			chargeSpeed += 2;
			if (chargeSpeed > 14) {
				chargeSpeed = 14;
			}
			if (sprite.x <= minX || sprite.x >= maxX) {
				sprite.setAnim(stopAnim, 1);
			}
		} else {
			// The cooldown counts only frames where the hero is inside the bounds, within 20
			// pixels vertically and within 90 horizontally. It resets only when a charge hits.
			if (hero.sprite.x > minX && hero.sprite.x < maxX
					&& Sprite.abs(hero.sprite.y - sprite.y) < 20
					&& Sprite.abs(hero.sprite.x - sprite.x) < chaseRange) {
				if (++attackCooldown >= 30) {
					sprite.flipped = hero.sprite.x > sprite.x;
					sprite.setAnim(attack2Anim, 1);
					chargeSpeed = 4;
					if (sprite.x == minX)
						sprite.flipped = true;
					else if (sprite.x == maxX)
						sprite.flipped = false;
				}
			}
		}
		// Walking moves 3 pixels per frame and reverses at each bound.
		if (animId == moveAnim) {
			if (sprite.x <= minX)
				sprite.flipped = true;
			else if (sprite.x >= maxX)
				sprite.flipped = false;

			if (sprite.flipped) {
				if (sprite.x < maxX)
					sprite.x += 3;
			} else if (!sprite.flipped) {
				if (sprite.x > minX)
					sprite.x -= 3;
			}
		}
	}
}

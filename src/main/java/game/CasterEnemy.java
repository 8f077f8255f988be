/*
 * Runs a ranged enemy that walks back and forth between minX and maxX. When the hero is level with
 * it and within chaseRange, it plays an attack animation, then fires a projectile that is a copy
 * of its own sprite. The game calls update once per frame, and update branches on the animation
 * currently playing. The casting flag and the projectile field carry the shot across frames until
 * it hits the hero or travels 60 pixels. onHit subtracts 10 health per hit and switches to the
 * harm or death animation, which update resolves on later frames.
 */
package game;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Scene;

/**
 * Walks around and shoots hero if it is near
 * 
 */
public final class CasterEnemy extends Enemy {

	private int stopAnim;
	private int moveAnim;
	private int attackAnim;
	private int castAnim;
	private int plAnim;
	private int harmAnim;
	private int deathAnim;

	private Sprite projectile;
	private int projectileSpeed = 0;
	private boolean casting = false;

	public CasterEnemy(Sprite sprite, int id, int minX, int maxX) {
		super(sprite, minX, maxX);
		stopAnim = this.sprite.getAnimIndex("stop");
		attackAnim = this.sprite.getAnimIndex("attack");
		castAnim = this.sprite.getAnimIndex("attack-01");
		plAnim = this.sprite.getAnimIndex("pl");
		harmAnim = this.sprite.getAnimIndex("harm");
		deathAnim = this.sprite.getAnimIndex("death");
		moveAnim = this.sprite.getAnimIndex("move");

		health = 40;

		// Every id becomes 1, so the block below always runs and every caster gets 40 health,
		// chaseRange 60 and scoreValue 15.
		if (id != 1)
			id = 1;

		if (id == 1) {
			health = 40;
			chaseRange = 60;
			scoreValue = 15;
		}

		this.sprite.setAnim(moveAnim, 0);
	}

	public void onHit(Hero hero, int hitX, int hitY) {
		if (health <= 0)
			return;
		sprite.setAnim(harmAnim, 1);
		// Starting from 40 health at 10 per hit, the fourth hit reaches 0 and replaces the harm
		// animation with the death animation.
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

		int animId;

		// While dying, nothing else runs. When the death animation finishes, the enemy leaves
		// activeEnemies and its sprite leaves the layer, along with any projectile still in
		// flight. Non-persistent enemies also go to deadEnemies.
		if ((animId = sprite.getAnim()) == deathAnim) {
			if (sprite.isAnimDone()) {
				activeEnemies.removeElement(this);
				if (!persistent)
					deadEnemies.addElement(this);
				layer.removeActor(sprite);

				if (projectile != null) {
					layer.removeActor(projectile);
					projectile = null;
				}

			}
			return;
		}
		// The projectile moves toward the side the caster faces; flipped is true when facing
		// right. Its speed grows by 2 each frame up to 14. Starting from 1, it moves 1, 3, 5, ...
		// 13, then 14 per frame. The early return freezes the caster for the whole flight.
		if (casting) {
			if (projectile != null) {
				if (sprite.flipped)
					projectile.x += projectileSpeed;
				else
					projectile.x -= projectileSpeed;
				projectileSpeed += 2;

				if (projectileSpeed > 14) {
					projectileSpeed = 14;
				}

				// A touch deals 1 damage and ends the cast at once. The null check below then
				// skips the 60-pixel range test.
				if (Sprite.hitTest(projectile, 1, hero.sprite, 0, null)) {
					hero.takeDamage(1, sprite);
					layer.removeActor(projectile);
					projectile = null;
					casting = false;
				}
				if (projectile != null
						&& Sprite.abs(sprite.x - projectile.x) >= 60) {
					layer.removeActor(projectile);
					projectile = null;
					casting = false;
				}

				return;
			}
		} else if (animId == attackAnim) {
			if (Sprite.hitTest(sprite, 1, hero.sprite, 0, null)) {
				hero.takeDamage(1, sprite);
			}
			if (sprite.isAnimDone()) {
				casting = true;
				if (projectile == null) {
					projectile = sprite.copy();
					projectile.setAnim(castAnim, 0);
					projectile.x = sprite.x;
					projectile.y = sprite.y - 20;
					layer.addActor(projectile);

				}

				sprite.setAnim(stopAnim, 3);
				attackCooldown = 0;
			}
		}

		if (animId == harmAnim || animId == plAnim) {
			if (sprite.isAnimDone()) {
				sprite.flipped = hero.sprite.x > sprite.x;
				sprite.setAnim(stopAnim, 1);
			}
		} else if (animId == stopAnim) {
			// While a projectile exists, the caster re-applies the stop animation each frame.
			if (projectile != null) {
				sprite.setAnim(stopAnim, 1);
			}
			if (sprite.isAnimDone())
				sprite.setAnim(moveAnim, 0);
		} else {
			// attackCooldown counts only frames that meet all three range tests. Because it starts
			// at 30, the first such frame attacks. After each cast it takes 30 more qualifying
			// frames.
			if (hero.sprite.x > minX && hero.sprite.x < maxX
					&& Sprite.abs(hero.sprite.y - sprite.y) < 20
					&& Sprite.abs(hero.sprite.x - sprite.x) < chaseRange) {
				if (++attackCooldown >= 30) {
					sprite.flipped = hero.sprite.x > sprite.x;
					sprite.setAnim(attackAnim, 1);
					projectileSpeed = 1;
				}
			}
		}

		// This uses the animation read at the start of the frame, so a frame that has just
		// switched to attack still takes this 3-pixel step. Reaching a bound turns the caster
		// around.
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

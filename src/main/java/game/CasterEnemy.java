package game;

import lhq.j2me.game.Actor;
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

	private Actor projectile;
	private int projectileSpeed = 0;
	private boolean casting = false;

	public CasterEnemy(Actor sprite, int id, int minX, int maxX) {
		super(sprite, minX, maxX);
		stopAnim = this.sprite.getAnimIndex("stop");
		attackAnim = this.sprite.getAnimIndex("attack");
		castAnim = this.sprite.getAnimIndex("attack-01");
		plAnim = this.sprite.getAnimIndex("pl");
		harmAnim = this.sprite.getAnimIndex("harm");
		deathAnim = this.sprite.getAnimIndex("death");
		moveAnim = this.sprite.getAnimIndex("move");

		health = 40;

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
		health -= 10;
		if (health <= 0) {
			sprite.setAnim(deathAnim, 1);
			Hero.coins += scoreValue;

			Actor blood = Actor.load("sw-01.an");
			blood.setAnimByName("sw", 1);

			blood.x = hitX;
			blood.y = hitY;

			GameScreen.getInstance().effects.addElement(blood);
		} else {
			Actor blood = Actor.load("tx-07.an");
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
		if (casting) {
			if (projectile != null) {
				if (sprite.facingRight)
					projectile.x += projectileSpeed;
				else
					projectile.x -= projectileSpeed;
				projectileSpeed += 2;

				if (projectileSpeed > 14) {
					projectileSpeed = 14;
				}

				if (Actor.hitTest(projectile, 1, hero.sprite, 0, null)) {
					hero.takeDamage(1, sprite);
					layer.removeActor(projectile);
					projectile = null;
					casting = false;
				}
				if (projectile != null
						&& Actor.abs(sprite.x - projectile.x) >= 60) {
					layer.removeActor(projectile);
					projectile = null;
					casting = false;
				}

				return;
			}
		} else if (animId == attackAnim) {
			if (Actor.hitTest(sprite, 1, hero.sprite, 0, null)) {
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
				sprite.facingRight = hero.sprite.x > sprite.x;
				sprite.setAnim(stopAnim, 1);
			}
		} else if (animId == stopAnim) {
			if (projectile != null) {
				sprite.setAnim(stopAnim, 1);
			}
			if (sprite.isAnimDone())
				sprite.setAnim(moveAnim, 0);
		} else {
			if (hero.sprite.x > minX && hero.sprite.x < maxX
					&& Actor.abs(hero.sprite.y - sprite.y) < 20
					&& Actor.abs(hero.sprite.x - sprite.x) < chaseRange) {
				if (++attackCooldown >= 30) {
					sprite.facingRight = hero.sprite.x > sprite.x;
					sprite.setAnim(attackAnim, 1);
					projectileSpeed = 1;
				}
			}
		}

		if (animId == moveAnim) {
			if (sprite.x <= minX)
				sprite.facingRight = true;
			else if (sprite.x >= maxX)
				sprite.facingRight = false;

			if (sprite.facingRight) {
				if (sprite.x < maxX)
					sprite.x += 3;
			} else if (!sprite.facingRight) {
				if (sprite.x > minX)
					sprite.x -= 3;
			}
		}
	}
}

/*
 * Runs an enemy that patrols between its bounds and, once the hero comes near, dashes in with a
 * single attack animation. When that attack ends, the enemy removes itself, whether or not it hit.
 * The attacking flag, set on the first frame the attack animation is seen, switches update into a
 * path that only checks contact until removal. Hits are ignored during the attack. Otherwise
 * falling, landing, harm and patrol work as in the other walking enemies, with animation index 0
 * used as the falling state.
 */
package game;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Scene;

/**
 * Dashes towards hero
 *
 */
public final class DashEnemy extends Enemy {

	private int stopAnim;
	private int moveAnim;
	private int attackAnim;
	private int harmAnim;
	private int deathAnim;
	private boolean attacking; 
	
	public DashEnemy(Sprite sprite, int id, int minX, int maxX) {
		super(sprite, minX, maxX);
		stopAnim = this.sprite.getAnimIndex("stop");
		attackAnim = this.sprite.getAnimIndex("attack");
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

		
		// Animation index 0 is the falling state. update checks for it explicitly and sends the
		// enemy to moveAnim once it lands.
		this.sprite.setAnim(0, 0);
	}
	
	public void onHit(Hero hero, int hitX, int hitY) {
		// Hits are ignored while the dash animation plays, so the enemy cannot be hurt or killed
		// mid-attack.
		if (health <= 0 || sprite.getAnim() == attackAnim) return;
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
		
		velocityX = 0;
		velocityY = 0;
		
		int animId = sprite.getAnim();
		
		// Once attacking is set, every frame deals 1 damage on contact. When the attack animation
		// finishes, the enemy leaves the active list and the layer in the same way as a death.
		if (attacking) {
			if (Sprite.hitTest(sprite, 1, hero.sprite, 0, null)) {
				hero.takeDamage(1, sprite);
			}
			if (sprite.isAnimDone() && animId == attackAnim) {
				activeEnemies.removeElement(this);
				if (!persistent) deadEnemies.addElement(this);
				layer.removeActor(sprite);
				attacking = false;
			}
			return;
		}
		
		if (animId == deathAnim) {
			if (sprite.isAnimDone()) {
				activeEnemies.removeElement(this);
				if (!persistent) deadEnemies.addElement(this);
				layer.removeActor(sprite);
			}
			return;
		}

		if (!layer.checkTiles(sprite, 0x02, 2, null))
			sprite.setAnim(0, 0);
				
		if (animId == 0) {
			if (layer.checkTiles(sprite, 0x02, 2, null)) {
				int [] box = layer.getHitRect();
				sprite.y = box[1] + (box[3] / 2);
				sprite.setAnim(moveAnim, 0);
			} else {
				sprite.y += 12;
			}
		} else if (animId == harmAnim) {
			if (sprite.isAnimDone()) {
				sprite.flipped = hero.sprite.x > sprite.x;
				sprite.setAnim(stopAnim, 1);
			}
		} else if (animId == stopAnim) {
			if (sprite.isAnimDone())
				sprite.setAnim(moveAnim, 0);
		} else if (animId == attackAnim) {
			if (Sprite.hitTest(sprite, 1, hero.sprite, 0, null)) {
				hero.takeDamage(1, sprite);
				attackCooldown = 0;
			}
			attacking = true;
		} else {
			if (hero.sprite.x > minX && hero.sprite.x < maxX
					&& Sprite.abs(hero.sprite.y - sprite.y) < 20
					&& Sprite.abs(hero.sprite.x - sprite.x) < chaseRange) {
				if (++attackCooldown >= 30) {
					sprite.flipped = hero.sprite.x > sprite.x;
					sprite.setAnim(attackAnim, 1);
					// After facing the hero, an enemy standing exactly on a bound is turned to
					// face inward, so the dash heads back into its range.
					if (sprite.x == minX)
						sprite.flipped = true; else
					if (sprite.x == maxX)
						sprite.flipped = false;
				}
			}
		}
		

		
		if (animId == moveAnim) {
			if (sprite.x <= minX) {
				sprite.flipped = true;
			} else if (sprite.x >= maxX) {
				sprite.flipped = false;
			}
			
			if (sprite.flipped) {
				if (sprite.x < maxX) sprite.x += 3;
			} else if (!sprite.flipped) {
				if (sprite.x > minX) sprite.x -= 3;
			}
		}			
	}
}

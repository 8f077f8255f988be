/*
 * Runs a melee enemy that walks between minX and maxX and closes in on the hero. Its stop
 * animation doubles as a falling state: while the sprite is not over the tiles checked here, it
 * drops 12 pixels per frame. Once it finds ground it snaps its y onto that tile and starts moving.
 * update is called each frame and chooses behaviour by the current animation. It then applies the
 * animation's frame offset plus walking speed and clamps the result to the patrol bounds.
 */
package game;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Scene;

/**
 * Walks around and chases hero
 *
 */
public final class ChaserEnemy extends Enemy {

	private int stopAnim;
	private int moveAnim;
	private int attackAnim;
	private int harmAnim;
	private int deathAnim;
	
	public ChaserEnemy(Sprite sprite, int id, int minX, int maxX) {
		super(sprite, minX, maxX);
		stopAnim = this.sprite.getAnimIndex("stop");
		moveAnim = this.sprite.getAnimIndex("move");
		attackAnim = this.sprite.getAnimIndex("attack");
		harmAnim = this.sprite.getAnimIndex("harm");
		deathAnim = this.sprite.getAnimIndex("death");
		health = 40;
		
		if (id != 1)
			id = 1; 
		

		// Stats depend on the sprite's file name. Only the two files named here get ranges and a
		// score; any other sprite keeps 40 health and zero ranges.
		if ("enemy1.an".equals(this.sprite.getFileName())) {
			if (id == 1) {
				health = 40;
				chaseRange = 60;
				attackRange = 40;
				scoreValue = 5;
			} 
		} else if ("enemy2.an".equals(this.sprite.getFileName())) {
			if (id == 1) {
				health = 40;
				chaseRange = 60;
				attackRange = 40;
				scoreValue = 8;
			}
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
		
		velocityX = 0;
		velocityY = 0;
		
		int animId;
		
		if ((animId = sprite.getAnim()) == deathAnim) {
			if (sprite.isAnimDone()) {
				activeEnemies.removeElement(this);
				if (!persistent) deadEnemies.addElement(this);
				layer.removeActor(sprite);
			}
			return;
		}

		// Losing the tiles under the sprite forces the stop animation, so the next frame takes the
		// falling branch below.
		if (!layer.checkTiles(sprite, 0x02, 2, null))
			sprite.setAnim(stopAnim, 0);
				
		if (animId == stopAnim) {
			if (layer.checkTiles(sprite, 0x02, 2, null)) {
				int [] box = layer.getHitRect();
				// getHitRect gives the tile box found by checkTiles, read here as x, y, width,
				// height. The sprite's y goes to the box top plus half its height. For example, a
				// box at y 200 with height 16 gives y 208.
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
		} else if (animId == attackAnim) {
			// A hit deals 1 damage, resets the cooldown and pushes the enemy 30 pixels away from
			// the hero.
			if (Sprite.hitTest(sprite, 1, hero.sprite, 0, null)) {
				hero.takeDamage(1, sprite);
				sprite.setAnim(moveAnim, 0);
				attackCooldown = 0;
				if (hero.sprite.x > sprite.x)
					sprite.x -= 30;
				else
					sprite.x += 30;
			}
			if (sprite.isAnimDone())
				sprite.setAnim(moveAnim, 0);	
		} else {
			// When the cooldown is ready, the enemy attacks if the hero is closer than attackRange
			// (40). Otherwise it faces the hero and walks if the hero is closer than chaseRange
			// (60). Choosing to chase does not reset the cooldown, so every frame checks again.
			if (hero.sprite.x > minX && hero.sprite.x < maxX
					&& Sprite.abs(hero.sprite.y - sprite.y) < 20) {
				if (++attackCooldown >= 30)
					if (Sprite.abs(hero.sprite.x - sprite.x) < attackRange) {
						sprite.flipped = hero.sprite.x > sprite.x;
						sprite.setAnim(attackAnim, 1);
					} else if (Sprite.abs(hero.sprite.x - sprite.x) < chaseRange) {
						sprite.flipped = hero.sprite.x > sprite.x;
						sprite.setAnim(moveAnim, 0);
					}
			}
		}
		
		if (animId == moveAnim)
			if (sprite.flipped)
				velocityX = 4;
			else
				velocityX = -4;
		
		// The frame offset lets animations move the sprite. Any horizontal move that reaches a
		// bound clamps to it and turns the enemy back.
		if (animId != stopAnim) {
			int [] movement = sprite.getFrameOffset();

			velocityX += movement[0];
			velocityY += movement[1];
			sprite.x += velocityX;
			sprite.y += velocityY;
			if (velocityX != 0) {
				if (sprite.x <= minX) {
					sprite.x = minX;
					sprite.flipped = true;
				} else if (sprite.x >= maxX) {
					sprite.x = maxX;
					sprite.flipped = false;
				}
			}
		}			
	}

}

/*
 * Runs a station the hero activates instead of fighting. It waits in its stop animation until the
 * hero stands within 13 pixels horizontally and 20 vertically and the last key action was FIRE. It
 * then restores the hero's hp to hpLevel, plays its trigger animation with an effect, and removes
 * its sprite from the layer when that animation ends. Hits do nothing.
 */
package game;

import javax.microedition.lcdui.Canvas;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Scene;

/**
 * Does not fight; restores the hero's health when activated
 *
 */
public final class TriggerEnemy extends Enemy {

	private int stopAnim;

	private int triggerAnim;

	
	public TriggerEnemy(Sprite sprite, int minX, int maxX) {
		super(sprite, minX, maxX);
		stopAnim = this.sprite.getAnimIndex("stop");
		triggerAnim = this.sprite.getAnimIndex("xs");
		
		this.sprite.setAnim(stopAnim, 0);
	}
	
	public void onHit(Hero hero, int hitX, int hitY) {
	}

	public void update(Hero hero, Scene layer) {
		
		hero.attackEnemy(this);
		
		velocityX = 0;
		velocityY = 0;
		
		int animId;
		
		// Once triggered, the rest of update is skipped every frame, so the station fires only
		// once.
		if ((animId = sprite.getAnim()) == triggerAnim) {
			if (sprite.isAnimDone())
				layer.removeActor(sprite);
			return;
		}

		if (animId == stopAnim) {
			if ((hero.sprite.x >= sprite.x - 13 && hero.sprite.x <= sprite.x + 13) && Sprite.abs(hero.sprite.y - sprite.y) < 20 && GameScreen.lastKeyAction == Canvas.FIRE) {

				hero.hp = hero.hpLevel;
				// The hp label is reloaded and set to the animation named "hp" plus the new hp,
				// such as "hp5" for 5.
				hero.hpLabel = Sprite.load("hp.an");
				hero.hpLabel.setAnimByName("hp" + hero.hp, 0);
				
				sprite.setAnim(triggerAnim, 1);
				Sprite blood = Sprite.load("tx-10.an");
				blood.setAnimByName("bxtx", 1);
				
				blood.x  = sprite.x;
				blood.y = sprite.y;
				
				GameScreen.getInstance().effects.addElement(blood);

				// Clearing the key action stops the same press from being read again on a later
				// frame.
				GameScreen.lastKeyAction = 0;
			}
		}			
	}

}

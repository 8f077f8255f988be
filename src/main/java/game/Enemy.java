/*
 * Holds the state every enemy type shares: sprite, patrol bounds, ranges, cooldown, health, score
 * and per-frame velocity. It also holds two static lists, the active enemies and the dead ones,
 * which subclasses update when they die. Each subtype implements update, run once per frame with
 * the hero and the scene, and onHit, run when the hero strikes it.
 */
package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Scene;

/**
 * Generic Enemy class
 *
 */
public abstract class Enemy {

	/**
	 * activeEnemies and deadEnemies are shared by every enemy. A non-persistent enemy moves from
	 * the first to the second when it finishes dying.
	 */
	public static Vector activeEnemies = new Vector();
	public static Vector deadEnemies = new Vector();
	
	public Sprite sprite;

	public int minX;
	public int maxX;
	
	public int chaseRange;
	public int attackRange;
	/**
	 * Starting the cooldown at 30 lets each enemy attack on the first frame the hero qualifies.
	 */
	public int attackCooldown = 30;
	
	public int health;
	public int scoreValue;
	
	public int velocityX;
	public int velocityY;
	
	public int homeX;
	public int homeY;
	
	public boolean persistent = false;
	
	public Enemy(Sprite sprite, int minX, int maxX) {
		this.sprite = sprite;
		this.minX = minX;
		this.maxX = maxX;
		homeX = this.sprite.x;
		homeY = this.sprite.y;
	}
	
	public abstract void update(Hero hero, Scene layer);
	
	public abstract void onHit(Hero hero, int hitX, int hitY);

}

/*
 * Drives a jumping enemy that acts once the hero's x reaches 2188. Each frame, update runs the
 * hero's attack check, then finishes the death sequence, continues the running action, or picks a
 * new one: every fourth pick plays sl, otherwise a random entry of actionSequence chooses a jump
 * or a summoning attack. A jump rises with growing speed and hovers at y 252 while a copied sprite
 * plays two strike animations, then falls and lands. The attack plays attack3 at most three times,
 * and each finish adds a DashEnemy to activeEnemies. effectSprite is removed on cancel, on death
 * and when its strikes end.
 */
package game;

import lhq.j2me.game.Engine;
import lhq.j2me.game.Scene;
import lhq.j2me.game.Sprite;

/**
 * 跳跃怪物
 */
public final class JumpingMonster extends Enemy {
    // 静态动画索引
    private static int stopAnim = -1;
    private static int jumpAnim;
    private static int jump1Anim;
    private static int jump2Anim;
    private static int attack2Anim;
    private static int attack4Anim;
    private static int attack3Anim;
    private static int slashAnim;
    private static int deathAnim;

    // 动作模式常量
    private static int stateJump = 0;
    private static int stateAttack = 1;

    // 动作序列
    private int[] actionSequence = {stateJump, stateAttack, stateJump, stateAttack, stateJump,
                                    stateAttack, stateJump, stateJump, stateJump, stateAttack};
    /**
     * actionIndex is drawn at random over the ten entries above, six of which are jumps and four
     * attacks.
     */
    private int actionIndex = 0;
    private boolean acting = false;
    /**
     * jumpTimer is both a frame count and the pixels moved this frame, so motion speeds up by 1 px
     * per frame. jumpMode 0 holds the sprite still.
     */
    private int jumpTimer; // 跳跃计时器
    private int jumpMode; // 跳跃模式 1-上跳 2-下落
    /**
     * A copy of this sprite that plays the strike animations during the hover. It is null whenever
     * no strike is running.
     */
    private Sprite effectSprite; // 特效精灵
    private int attackCounter;
    /**
     * Counts selection frames since the last sl. Reaching 4 plays sl, and the counter is cleared
     * only when sl finishes.
     */
    private int idleCounter;

    public JumpingMonster(Sprite sprite, int minX, int maxX) {
        super(sprite, minX, maxX);

        // Only the first instance looks up the action names; all instances then share the
        // resulting indices.
        if (stopAnim < 0) {
            stopAnim = this.sprite.getActionIndex("stop");
            jumpAnim = this.sprite.getActionIndex("jump");
            jump1Anim = this.sprite.getActionIndex("jump1");
            jump2Anim = this.sprite.getActionIndex("jump2");
            attack2Anim = this.sprite.getActionIndex("attack2");
            attack4Anim = this.sprite.getActionIndex("attack4");
            attack3Anim = this.sprite.getActionIndex("attack3");
            this.sprite.getActionIndex("harm");
            slashAnim = this.sprite.getActionIndex("sl");
            deathAnim = this.sprite.getActionIndex("death");
        }

        this.sprite.setAction(stopAnim, 0);

        // At 10 damage per hit, 10 hits kill it.
        health = 100;
        scoreValue = 100;
    }

    public final void onHit(Hero hero, int effectX, int effectY) {
        if (health <= 0) return;

        health -= 10;

        if (health <= 0) {
            sprite.setAction(deathAnim, 1);
            Hero.coins += scoreValue;

            Sprite deathEffect = Sprite.load("sw-01.an");
            deathEffect.setActionByName("sw", 1);
            deathEffect.x = effectX;
            deathEffect.y = effectY;
            GameScreen.getInstance().effects.addElement(deathEffect);
        } else {
            Sprite hitEffect = Sprite.load("tx-07.an");
            hitEffect.setActionByName("sj-01", 1);
            hitEffect.x = effectX;
            hitEffect.y = effectY;
            GameScreen.getInstance().effects.addElement(hitEffect);
        }
    }

    public final void update(Hero hero, Scene scene) {
        if (MessageDialog.cancelPressed) {
            actionIndex = 0;
            acting = false;
            health = 100;
            // A cancel restores health and the ground y of 403 and removes any strike sprite. It
            // keeps jumpMode, jumpTimer, attackCounter and idleCounter.
            sprite.y = 403;
            if (effectSprite != null) {
                scene.remove(effectSprite);
                effectSprite = null;
            }
            return;
        }

        // The whole routine stays idle until the hero's x reaches 2188.
        if (hero.sprite.x >= 2188) {
            hero.attackEnemy(this);

            int currentAnim = sprite.getAction();

            if (currentAnim == deathAnim) {
                // The death animation runs out before the body and any strike sprite leave the
                // scene. The hero's coins and level are then saved and health refilled.
                if (sprite.isActionFinished()) {
                    activeEnemies.removeElement(this);
                    scene.remove(sprite);

                    if (effectSprite != null) {
                        scene.remove(effectSprite);
                        effectSprite = null;
                    }

                    Engine.getInstance().dispatch(GameScreen.getInstance(), 888);

                    hero.savedCoins = Hero.coins;
                    hero.savedLevel = Hero.upgradeLevel;
                    hero.maxHp = hero.hpLevel;
                    hero.hp = hero.maxHp;
                    hero.hpLabel.setActionByName(new StringBuffer().append("hp").append(hero.hp).toString(), 0);
                }
                return;
            }

            if (acting) {
                // Body contact with the hero costs 1 point on every acting frame.
                if (Sprite.collides(sprite, 1, hero.sprite, 0, null)) {
                    hero.takeDamage(1, sprite);
                }

                // sl is tested first, by the current animation, because it runs with whatever
                // actionIndex the last pick left.
                if (sprite.getAction() == slashAnim) {  // sl 动作
                    if (sprite.isActionFinished()) {
                        sprite.setAction(stopAnim, 0);
                        acting = false;
                        idleCounter = 0;
                    }
                } else if (actionSequence[actionIndex] == stateJump) {  // 跳跃动作
                    // Worked fall from the hover at 252: moves of 1, 2, 3 px and so on add up to
                    // 136 after 16 frames (y 388) and 153 after 17 (y 405). So the 17th frame
                    // passes the landing check at 390.
                    jumpTimer++;

                    if (jumpMode == 1) {
                        sprite.y -= jumpTimer;  // 向上
                    } else if (jumpMode == 2) {
                        sprite.y += jumpTimer;  // 向下
                    } else {
                        sprite.y = sprite.y;
                    }

                    // 处理特效精灵
                    if (effectSprite != null) {
                        // The strike sprite also hurts the hero on contact, with this enemy's
                        // sprite passed as the source.
                        if (Sprite.collides(effectSprite, 1, hero.sprite, 0, null)) {
                            hero.takeDamage(1, sprite);
                        }

                        // When attack2 ends, the strike is replaced by a fresh copy playing
                        // attack4, 120 px left of and 150 px below the enemy.
                        if (effectSprite.isActionFinished() && effectSprite.getAction() == attack2Anim) {
                            if (effectSprite != null) {
                                scene.remove(effectSprite);
                                effectSprite = null;
                            }
                            effectSprite = sprite.copy();
                            effectSprite.setAction(attack4Anim, 3);
                            effectSprite.x = sprite.x - 120;
                            effectSprite.y = sprite.y + 150;
                            scene.add(effectSprite);
                        } else if (effectSprite.isActionFinished() && effectSprite.getAction() == attack4Anim) {
                            if (effectSprite != null) {
                                scene.remove(effectSprite);
                                effectSprite = null;
                            }
                            // The end of attack4 clears the strike and starts the fall with
                            // jumpTimer at 0, so the fall also begins at 1 px per frame.
                            jumpMode = 2;
                            jumpTimer = 0;
                        }
                    }

                    // The strike handling above runs first. On the frame the strike is cleared,
                    // jumpMode is already 2, so the hover check below cannot spawn a new strike.
                    if (sprite.getAction() == jumpAnim) {
                        if (sprite.isActionFinished()) {
                            // The rise continues in jump1 with the timer restarted from 0.
                            sprite.setAction(jump1Anim, 0);
                            jumpTimer = 0;
                        }
                    } else if (sprite.getAction() == jump1Anim) {
                        // Clamping to 252 and setting jumpMode 0 starts the hover. The strike
                        // spawns only while hovering with no strike present.
                        if (sprite.y < 252) {
                            jumpMode = 0;
                            sprite.y = 252;
                        }

                        if (jumpMode == 0 && effectSprite == null) {
                            effectSprite = sprite.copy();
                            effectSprite.setAction(attack2Anim, 1);
                            effectSprite.x = sprite.x;
                            effectSprite.y = sprite.y + 15;
                            scene.add(effectSprite);
                        } else if (jumpMode == 2 && sprite.y > 390) {
                            // Landing switches to jump2 once y passes 390; y is not set back to
                            // the ground value.
                            jumpMode = 0;
                            sprite.setAction(jump2Anim, 1);
                        }
                    } else if (sprite.getAction() == jump2Anim) {
                        // The jump ends only after jump2 finishes.
                        if (sprite.isActionFinished()) {
                            jumpMode = 0;
                            sprite.setAction(stopAnim, 0);
                            acting = false;
                        }
                    }
                } else if (actionSequence[actionIndex] == stateAttack) {  // 攻击动作
                    // attackCounter restarts attack3 on frames 29, 58 and 87 and ends the action
                    // at 90.
                    attackCounter++;

                    if (attackCounter < 90) {
                        if (attackCounter % 29 == 0) {
                            sprite.setAction(attack3Anim, 1);
                        }
                    } else if (attackCounter >= 90) {
                        attackCounter = 0;
                        acting = false;
                    }

                    // Each attack3 that finishes switches to stop, so the finished state is acted
                    // on once. It also summons an enemy6 sprite 40 px to the left as a DashEnemy.
                    if (sprite.isActionFinished() && sprite.getAction() == attack3Anim) {
                        sprite.setAction(stopAnim, 0);

                        // 召唤一个新的敌人
                        Sprite minion = Sprite.load("enemy6.an");
                        minion.x = sprite.x - 40;
                        minion.y = sprite.y;
                        scene.add(minion);
                        DashEnemy dashEnemy = new DashEnemy(minion, 1, 2171, 2336);
                        activeEnemies.addElement(dashEnemy);
                    }
                }
            } else {
                // 选择新动作
                idleCounter++;

                // When the counter reaches 4, sl plays and the frame returns without a random
                // pick.
                if (idleCounter >= 4) {  // 每选择4次动作后播放 sl
                    sprite.setAction(slashAnim, 5);
                    acting = true;
                    return;
                }

                actionIndex = Sprite.random(0, 9);

                if (actionSequence[actionIndex] == stateJump) {  // 跳跃
                    acting = true;
                    sprite.setAction(jumpAnim, 1);
                    // jumpMode 1 makes the jump rise from the next frame. jumpTimer is not reset
                    // here, so the rise during jumpAnim starts from its last value.
                    jumpMode = 1;
                } else if (actionSequence[actionIndex] == stateAttack) {  // 攻击
                    acting = true;
                    // The attack animation first starts when attackCounter reaches 29.
                    attackCounter = 0;
                }
            }
        }
    }
}

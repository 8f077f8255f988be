/*
 * Drives an enemy that acts only once the hero's x reaches 2196, cycling through a fixed four-step
 * routine: a stand step that plays attack1, an attack that sweeps back and forth, a timed idle,
 * and a slash. update is called each frame. It runs the hero's attack check, then either finishes
 * the death sequence, advances the running step while acting is true, or starts the next step.
 * onHit lowers health and queues hit or death effects on the game screen. Once the death animation
 * finishes, update removes the enemy and refills the hero's health.
 */
package game;

import lhq.j2me.game.Engine;
import lhq.j2me.game.Scene;
import lhq.j2me.game.Sprite;

/**
 * 基本怪物
 */
public final class BasicMonster extends Enemy {
    // 静态动画索引（所有实例共享）
    private static int stopAnim = -1;
    private static int attack1Anim;
    private static int attack2Anim;
    private static int attack3Anim;
    private static int slashAnim;
    private static int deathAnim;

    // 动作模式常量
    private static int stateStand = 0;
    private static int stateAttack = 1;
    private static int stateSlash = 2;
    private static int stateIdle = 3; // 待机

    // 动作序列
    private int[] actionSequence = {stateStand, stateAttack, stateIdle, stateSlash};
    private int actionIndex = 0; // 当前动作序列索引
    private boolean acting = false; // 是否正在执行动作
    private int idleCounter = 0; // 待机计数器
    private int swingCount = 0; // 往返计数器

    /**
     * 构造函数，初始化动画
     * @param sprite 怪物精灵
     * @param minX 活动范围左边界
     * @param maxX 活动范围右边界
     */
    public BasicMonster(Sprite sprite, int minX, int maxX) {
        super(sprite, minX, maxX);

        // 首次创建时加载动画索引
        if (stopAnim < 0) {
            stopAnim = sprite.getActionIndex("stop");
            attack1Anim = sprite.getActionIndex("attack1");
            attack2Anim = sprite.getActionIndex("attack2");
            attack3Anim = sprite.getActionIndex("attack3");
            sprite.getActionIndex("harm");
            slashAnim = sprite.getActionIndex("sl");
            deathAnim = sprite.getActionIndex("death");
        }

        // 初始动画
        sprite.setAction(stopAnim, 0);

        // At 10 damage per hit, 200 health takes 20 hits.
        health = 200; // 血量
        scoreValue = 80; // 击杀金币
    }

    /**
     * 受攻击回调
     * @param hero 攻击者
     * @param effectX 效果X坐标
     * @param effectY 效果Y坐标
     */
    public final void onHit(Hero hero, int effectX, int effectY) {
        // Hits on a dead enemy are ignored, so coins and the death effect are granted only once.
        if (health <= 0) return; // 已死亡

        health -= 10; // 伤害值

        if (health <= 0) {
            // 死亡
            sprite.setAction(deathAnim, 1);
            Hero.coins += scoreValue; // 增加金币

            // 创建死亡效果
            Sprite deathEffect = Sprite.load("sw-01.an");
            deathEffect.setActionByName("sw", 1);
            deathEffect.x = effectX;
            deathEffect.y = effectY;
            GameScreen.getInstance().effects.addElement(deathEffect);
        } else {
            // 受击效果
            Sprite hitEffect = Sprite.load("tx-07.an");
            hitEffect.setActionByName("sj-01", 1);
            hitEffect.x = effectX;
            hitEffect.y = effectY;
            GameScreen.getInstance().effects.addElement(hitEffect);
        }
    }

    /**
     * 更新怪物状态
     * @param hero 玩家
     * @param scene 场景容器
     */
    public final void update(Hero hero, Scene scene) {
        // 重置状态
        if (MessageDialog.cancelPressed) {
            // A cancel resets the routine and health and skips the rest of the frame. It does not
            // reset idleCounter, swingCount, position or facing.
            actionIndex = 0;
            acting = false;
            health = 200;
            return;
        }

        // 玩家进入战斗区域
        if (hero.sprite.x >= 2196) {
            // Nothing below runs until the hero's x reaches 2196. From then on, the hero's attack
            // is checked against this enemy every frame.
            hero.attackEnemy(this); // 玩家攻击判定

            int currentAnim = sprite.getAction();

            // 死亡状态
            if (currentAnim == deathAnim) {
                // While the death animation plays, the frame ends here. When it finishes, the
                // enemy is removed from activeEnemies and the scene, event 888 goes to the game
                // screen, coins and level are stored, and health is refilled. The label action is
                // named from the health, e.g. hp5 for 5 hp.
                if (sprite.isActionFinished()) {
                    activeEnemies.removeElement(this);
                    scene.remove(sprite);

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
                // 正在执行动作
                if (Sprite.collides(sprite, 1, hero.sprite, 0, null)) {
                    // Contact between this sprite's box 1 and the hero's box 0 costs the hero 1
                    // point on every acting frame.
                    hero.takeDamage(1, sprite);
                }

                if (actionSequence[actionIndex] == stateStand) {
                    // 站立动作
                    if (sprite.isActionFinished()) {
                        // The stand step plays attack1 once. When it ends, the sprite returns to
                        // stop and the routine moves to the attack step.
                        sprite.setAction(stopAnim, 0);
                        acting = false;
                        actionIndex++;
                    }
                } else if (actionSequence[actionIndex] == stateAttack) {
                    // 攻击动作
                    if (sprite.getAction() == attack2Anim) {
                        // The sweep waits for attack2 to finish, then switches to attack3 once.
                        // After that the attack2 check fails, so movement runs every frame.
                        if (!sprite.isActionFinished()) return;
                        sprite.setAction(attack3Anim, 0);
                    }

                    // Moves 10 px per frame between 2212 and 2363, turning at each end, about 16
                    // frames per leg for the 151 px span. Only turns at the right end are counted,
                    // so swingCount 2 means two full passes.
                    if (sprite.flipped) {
                        sprite.x += 10;
                        if (sprite.x >= 2363) {
                            sprite.flipped = !sprite.flipped;
                            swingCount++;
                        }
                    } else if (!sprite.flipped) {
                        sprite.x -= 10;
                        if (sprite.x <= 2212) {
                            sprite.flipped = !sprite.flipped;
                        }
                    }

                    // Ending the sweep clears the counter for the next attack and steps on to the
                    // idle entry.
                    if (swingCount == 2) {
                        swingCount = 0;
                        acting = false;
                        actionIndex++;
                    }
                } else if (actionSequence[actionIndex] == stateSlash) {
                    // 砍击动作
                    if (sprite.isActionFinished()) {
                        sprite.setAction(stopAnim, 0);
                        acting = false;
                        actionIndex++;
                    }
                }
            } else {
                // 选择新动作
                if (actionIndex >= actionSequence.length) {
                    // Wraps after the slash step has left actionIndex at 4.
                    actionIndex = 0;
                }

                if (actionSequence[actionIndex] == stateStand) {
                    // 站立
                    acting = true;
                    // Starting a step decrements actionIndex so that the increment below leaves it
                    // on this step while it runs. For example, starting at 0 goes to -1 and then
                    // back to 0.
                    sprite.setAction(attack1Anim, 1);
                    actionIndex--;
                } else if (actionSequence[actionIndex] == stateAttack) {
                    // 攻击
                    acting = true;
                    sprite.setAction(attack2Anim, 1);
                    actionIndex--;
                } else if (actionSequence[actionIndex] == stateIdle) {
                    // 待机
                    sprite.setAction(stopAnim, 0);
                    // Idle does not set acting. The stop pose holds and the frame returns until
                    // idleCounter reaches 7; on that seventh selection frame it resets and
                    // advances to the slash step.
                    if (++idleCounter < 7) return;
                    idleCounter = 0;
                } else if (actionSequence[actionIndex] == stateSlash) {
                    // 砍击
                    acting = true;
                    // The slash ends in the acting branch when its animation finishes, leaving
                    // actionIndex at 4 for the wrap.
                    sprite.setAction(slashAnim, 10);
                    actionIndex--;
                }

                actionIndex++;
                if (actionIndex >= actionSequence.length) {
                    actionIndex = 0;
                }
            }
        }
    }
}

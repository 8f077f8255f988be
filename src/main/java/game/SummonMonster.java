/*
 * Drives a summoning enemy that acts once the player's x reaches 2192. Each frame, update runs the
 * player's attack check, then finishes the death sequence, continues the running action, or picks
 * a new one; every fifth pick plays sl instead. The summon fills five slots in random order and
 * places a first wave of tx-09 sprites, then drops a second wave that hurts on contact. The charge
 * runs the body off the left edge and back in from the right. The special sends a copied sprite
 * left toward the player's saved x.
 */
package game;

import lhq.j2me.game.Engine;
import lhq.j2me.game.Scene;
import lhq.j2me.game.Sprite;

/**
 * 召唤怪物
 */
public final class SummonMonster extends Enemy {

    // ==== 动画索引 ====
    private static int stopAnim = -1;
    private static int attack1Anim;
    private static int attack2Anim;
    private static int attack3Anim;
    private static int attack4Anim;
    private static int attack5Anim;
    private static int slashAnim;
    private static int deathAnim;

    // ==== 状态 ====
    private boolean acting = false;

    // ==== 行为状态机索引 ====
    private static int stateSummon = 0;
    private static int stateAttack = 1;
    private static int stateSpecial = 2;

    // 行为序列数组
    private int[] actionSequence = {
            stateSummon, stateAttack, stateSummon, stateAttack, stateSpecial,
            stateAttack, stateSummon, stateSummon, stateSummon, stateSpecial
    };
    /**
     * Of the ten entries, five are summons, three charges and two specials. update picks
     * actionIndex with Sprite.random(0, 9) and keeps it while acting.
     */
    private int actionIndex = 0;
    private int idleCounter;

    // ==== 精灵对象 ====
    private Sprite[] waveSprites;        // 第一批精灵数组
    /**
     * waveSprites holds the first wave and waveSprites2 the falling second wave. Both are indexed
     * by slot and reallocated at each summon.
     */
    private Sprite[] waveSprites2;       // 第二批精灵数组
    /**
     * A copy of this sprite that travels left during the special. It exists only from the end of
     * attack1 until its strike ends.
     */
    private Sprite chargeSprite;         // 追踪精灵

    // ==== 格子数据 ====
    private int[] slotUsed = new int[5];    // 每个格子的生成顺序
    /**
     * slotUsed maps each slot to its spawn order 1 to 5, with 0 meaning unassigned. slotsLeft
     * counts unassigned slots, and waveNumber is the next order to assign or spawn.
     */
    private int slotsLeft = 5;              // 剩余格子数
    private int waveNumber = 1;             // 当前生成序号

    // ==== 生成控制 ====
    public static int spawnTimer;           // 生成计时
    /**
     * Each wave spawn needs this to be true and then clears it. This class only clears it, so one
     * spawn happens each time it is found true.
     */
    public static boolean spawnReady;       // 生成就绪
    private int spawnWave = 1;              // 第一批生成计数
    /**
     * Counts second-wave sprites that reached the scene collision; a count of 5 ends the summon.
     */
    private int hitCount;           // 第二批落地计数

    // ==== 追踪控制 ====
    private boolean chargeReady;         // 冲刺中
    /**
     * chargeReady stays true until the charge wraps from the left edge to the right. chargeTargetX
     * is the player's x, saved when the special starts.
     */
    private int chargeTargetX;          // 追踪目标X

    public SummonMonster(Sprite sprite, int minX, int maxX) {
        super(sprite, minX, maxX);

        // 首次创建时加载动画索引
        if (stopAnim < 0) {
            // Only the first instance resolves the names; the indices are shared by every
            // instance.
            stopAnim = sprite.getActionIndex("stop");
            attack1Anim = sprite.getActionIndex("attack1");
            attack2Anim = sprite.getActionIndex("attack2");
            attack3Anim = sprite.getActionIndex("attack3");
            attack4Anim = sprite.getActionIndex("attack4");
            attack5Anim = sprite.getActionIndex("attack5");
            sprite.getActionIndex("harm");
            slashAnim = sprite.getActionIndex("sl");
            deathAnim = sprite.getActionIndex("death");
        }

        // 初始状态
        sprite.setAction(stopAnim, 0);

        // 设置数值
        health = 100;
        // At 10 damage per hit, 100 health takes 10 hits.
        scoreValue = 120;
    }

    public final void onHit(Hero player, int effectX, int effectY) {
        if (health <= 0) return;

        // 伤害值
        health -= 10;

        if (health <= 0) {
            sprite.setAction(deathAnim, 1);
            Hero.coins += scoreValue;

            Sprite effect = Sprite.load("sw-01.an");
            effect.setActionByName("sw", 1);
            effect.x = effectX;
            effect.y = effectY;
            GameScreen.getInstance().effects.addElement(effect);
        } else {
            Sprite effect = Sprite.load("tx-07.an");
            effect.setActionByName("sj-01", 1);
            effect.x = effectX;
            effect.y = effectY;
            GameScreen.getInstance().effects.addElement(effect);
        }
    }

    public final void update(Hero player, Scene scene) {

        if (MessageDialog.cancelPressed) {
            // A cancel puts the enemy back at 2390, 403 with full health and removes every wave
            // and charge sprite. It leaves slotUsed, spawnWave, hitCount and chargeReady as they
            // were.
            actionIndex = 0;
            health = 100;
            idleCounter = 0;
            acting = false;
            sprite.x = 2390;
            sprite.y = 403;
            if (waveSprites != null) {
                for (int i = 0; i < waveSprites.length; i++) {
                    scene.remove(waveSprites[i]);
                }
                waveSprites = null;
            }
            if (waveSprites2 != null) {
                for (int i = 0; i < waveSprites2.length; i++) {
                    scene.remove(waveSprites2[i]);
                }
                waveSprites2 = null;
            }
            if (chargeSprite != null) {
                scene.remove(chargeSprite);
                chargeSprite = null;
            }
            return;
        }

        // Nothing happens until the player's x reaches 2192.
        if (player.sprite.x >= 2192) {
            player.attackEnemy(this);
            int currentAnim = sprite.getAction();

            // 死亡状态
            if (currentAnim == deathAnim) {
                // When the death animation ends, every helper sprite is removed along with the
                // body, and then coins, level and health are saved on the player.
                if (sprite.isActionFinished()) {
                    activeEnemies.removeElement(this);
                    scene.remove(sprite);
                    if (waveSprites != null) {
                        for (int i = 0; i < waveSprites.length; i++) {
                            scene.remove(waveSprites[i]);
                        }
                        waveSprites = null;
                    }
                    if (waveSprites2 != null) {
                        for (int i = 0; i < waveSprites2.length; i++) {
                            scene.remove(waveSprites2[i]);
                        }
                        waveSprites2 = null;
                    }
                    if (chargeSprite != null) {
                        scene.remove(chargeSprite);
                        chargeSprite = null;
                    }
                    Engine.getInstance().dispatch(GameScreen.getInstance(), 888);
                    player.savedCoins = Hero.coins;
                    player.savedLevel = Hero.upgradeLevel;
                    player.maxHp = player.hpLevel;
                    player.hp = player.maxHp;
                    player.hpLabel.setActionByName(new StringBuffer().append("hp").append(player.hp).toString(), 0);
                }
                return;
            }

            if (acting) {
                // 伤害判定
                if (Sprite.collides(sprite, 1, player.sprite, 0, null)) {
                    // Contact with the body costs the player 1 point on each acting frame.
                    player.takeDamage(1, sprite);
                }

                // sl is recognised by the current animation, whatever actionIndex holds. When it
                // ends, the fall-through below clears acting.
                if (sprite.getAction() == slashAnim) {
                    if (!sprite.isActionFinished()) return;
                    sprite.setAction(stopAnim, 0);
                }
                // ==== 召唤逻辑 ====
                else if (actionSequence[actionIndex] == stateSummon) {
                    // 召唤动画结束时切回站立
                    if (sprite.getAction() == attack5Anim) {
                        // The summon waits for attack5 to finish before any slot work.
                        if (!sprite.isActionFinished()) return;
                        sprite.setAction(stopAnim, 0);
                    }

                    // 随机给格子分配生成顺序
                    if (slotsLeft > 0) {
                        // One random slot is tried per frame, and the frame returns whether or not
                        // that slot was free. Filling the five slots therefore takes at least five
                        // frames, plus one more for each repeat pick.
                        int randomSlot = Sprite.random(0, slotUsed.length - 1);
                        if (slotUsed[randomSlot] == 0) {
                            slotUsed[randomSlot] = waveNumber;
                            waveNumber++;
                            slotsLeft--;
                        }
                        return;
                    }

                    // 重置计数器
                    if (waveNumber == 6) {
                        // After five assignments waveNumber is 6; resetting it makes spawning
                        // follow the orders from 1. It is reset the same way after the first
                        // wave's five spawns.
                        waveNumber = 1;
                    }

                    // 按顺序生成第一批精灵
                    if (spawnWave <= 5) {
                        for (int i = 0; i < slotUsed.length; i++) {
                            // Only the slot whose order equals waveNumber spawns, one per frame
                            // and only while spawnReady is true, so the first wave appears in the
                            // randomly assigned order.
                            if (slotUsed[i] == waveNumber && spawnReady && waveSprites[i] == null) {
                                waveSprites[i] = Sprite.load("tx-09.an");
                                waveSprites[i].setAction(waveSprites[i].getActionIndex("gj01"), 0);
                                // 计算X位置
                                waveSprites[i].x = 2200 + i * 116 / 4;

                                // Multiplication runs before division, so slot i sits at x = 2200
                                // + 29·i: 2200, 2229, 2258, 2287 and 2316. Slots 1 and 3 sit 50 px
                                // higher.
                                if (i == 1 || i == 3) {
                                    waveSprites[i].y = 250;
                                } else {
                                    waveSprites[i].y = 300;
                                }
                                scene.add(waveSprites[i]);
                                waveNumber++;
                                spawnReady = false;
                                spawnWave++;
                                return;
                            }
                        }
                    }
                    // The second wave does not start until all five first-wave spawns have
                    // happened, which leaves spawnWave at 6.
                    if (spawnWave <= 5) return;

                    // 按顺序生成第二批精灵
                    for (int i = 0; i < slotUsed.length; i++) {
                        // A second-wave sprite spawns over a first-wave slot in the same order,
                        // one per spawnReady, while fewer than four have landed. A frame that
                        // spawns one skips the falling step.
                        if (waveSprites[i] != null && hitCount < 4 && slotUsed[i] == waveNumber && spawnReady) {
                            waveSprites2[i] = Sprite.load("tx-09.an");
                            waveSprites2[i].setAction(waveSprites2[i].getActionIndex("gj02"), 0);

                            // 计算X位置
                            waveSprites2[i].x = 2200 + i * 116 / 4;

                            if (i == 1 || i == 3) {
                                waveSprites2[i].y = 250;
                            } else {
                                waveSprites2[i].y = 300;
                            }
                            scene.add(waveSprites2[i]);
                            waveNumber++;
                            spawnReady = false;
                            return;
                        }
                    }

                    // 处理下落中的第二批精灵
                    for (int i = 0; i < slotUsed.length; i++) {
                        // Each falling sprite hurts the player on contact. It is removed and
                        // counted once the scene collision check on its box 1 succeeds; otherwise
                        // it drops 10 px per frame.
                        if (waveSprites2[i] != null) {
                            if (Sprite.collides(waveSprites2[i], 1, player.sprite, 0, null)) {
                                player.takeDamage(1, waveSprites2[i]);
                            }

                            if (scene.collides(waveSprites2[i], 1, 2, null)) {
                                scene.remove(waveSprites2[i]);
                                waveSprites2[i] = null;
                                hitCount++;
                            } else if (waveSprites2[i] != null) {
                                waveSprites2[i].y += 10; // 向下移动
                            }
                        }
                    }

                    // 5个精灵落地后清理
                    if (hitCount != 5) return;
                    // Five landings end the summon. The first wave is cleared, and the
                    // fall-through sets acting to false.
                    hitCount = 0;
                    if (waveSprites != null) {
                        for (int i = 0; i < waveSprites.length; i++) {
                            scene.remove(waveSprites[i]);
                        }
                        waveSprites = null;
                    }
                    slotUsed = new int[5];
                    spawnWave = 0;
                }
                // ==== 冲刺逻辑 ====
                else if (actionSequence[actionIndex] == stateAttack) {
                    // The body moves 10 px left on every charge frame. From 2383 it passes 2105
                    // after 28 frames, at 2103, and then reappears at 2479.
                    sprite.x -= 10; // 向左移动

                    if (chargeReady) {
                        // 冲出左边界后移到右侧
                        if (sprite.x < 2105) {
                            chargeReady = false;
                            sprite.x = 2479;
                        }
                        return;
                    }
                    // After the wrap, the body slides in until x is at most 2383. For example,
                    // 2479 drops to 2379 in ten frames, is set to 2383, and the charge ends.
                    if (chargeReady || sprite.x > 2383) return;

                    // 恢复站立
                    sprite.x = 2383;
                    sprite.setAction(stopAnim, 0);
                }
                // ==== 追踪攻击逻辑 ====
                else if (actionSequence[actionIndex] == stateSpecial) {
                    // The copy is made once, as attack1 ends and the body switches to stop. It
                    // starts 59 px left of and 63 px above the body.
                    if (sprite.isActionFinished() && sprite.getAction() == attack1Anim) {
                        sprite.setAction(stopAnim, 0);

                        // 创建追踪精灵
                        chargeSprite = sprite.copy();
                        chargeSprite.setAction(attack3Anim, 0);

                        // 设置初始位置
                        chargeSprite.x = sprite.x - 59;
                        chargeSprite.y = sprite.y - 63;
                        scene.add(chargeSprite);
                    }

                    // 追踪逻辑
                    if (chargeSprite == null) return;

                    if (chargeSprite.getAction() == attack3Anim) {
                        // If the saved target is already within 127 px to the left of the body's
                        // x, the strike plays at once.
                        if (chargeTargetX >= (sprite.x - 59 - 68)) {
                            chargeSprite.setAction(attack2Anim, 1);
                        }

                        // Otherwise the copy advances 10 px left until its x minus 68 falls below
                        // the target. For example, from 2324 toward 2250 it moves once to 2314;
                        // then 2246 < 2250 starts the strike.
                        if ((chargeSprite.x - 68) >= chargeTargetX) {
                            chargeSprite.x -= 10;
                        } else {
                            chargeSprite.setAction(attack2Anim, 1);
                        }
                    }

                    // Only the attack2 strike can hit. A hit removes the copy and ends the action
                    // at once; otherwise the copy is removed when the strike animation finishes.
                    if (chargeSprite.getAction() != attack2Anim) return;

                    // 命中玩家或动作结束
                    if (Sprite.collides(chargeSprite, 1, player.sprite, 0, null)) {
                        player.takeDamage(1, sprite);
                        if (chargeSprite != null) {
                            scene.remove(chargeSprite);
                            chargeSprite = null;
                        }
                        acting = false;
                        return;
                    }

                    if (!chargeSprite.isActionFinished()) return;

                    // 清除追踪精灵
                    if (chargeSprite != null) {
                        scene.remove(chargeSprite);
                        chargeSprite = null;
                    }
                }

                // Reached by every branch that did not return, ending the action so that the next
                // frame picks a new one.
                acting = false;
            } else {
                // ==== 选择新动作 ====
                idleCounter++;
                // idleCounter is cleared as sl starts, so sl takes every fifth selection frame.
                if (idleCounter >= 5) {
                    // 每选择5次动作后播放 sl
                    sprite.setAction(slashAnim, 9);
                    acting = true;
                    idleCounter = 0;
                    return;
                }

                actionIndex = Sprite.random(0, 9);

                if (actionSequence[actionIndex] == stateSummon) {
                    // 召唤
                    waveSprites = new Sprite[slotUsed.length];
                    waveSprites2 = new Sprite[slotUsed.length];
                    sprite.setAction(attack5Anim, 1);

                    slotUsed = new int[5];
                    spawnWave = 1;
                    slotsLeft = 5;
                    waveNumber = 1;
                    hitCount = 0;
                    acting = true;
                } else if (actionSequence[actionIndex] == stateAttack) {
                    // 冲刺
                    sprite.setAction(attack4Anim, 0);
                    // attack4 plays while chargeReady sends the body off the left edge.
                    chargeReady = true;
                    acting = true;
                } else if (actionSequence[actionIndex] == stateSpecial) {
                    // 追踪攻击
                    chargeTargetX = player.sprite.x;
                    sprite.setAction(attack1Anim, 1);
                    acting = true;
                }
            }
        }
    }
}

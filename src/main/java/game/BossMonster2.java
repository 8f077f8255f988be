/*
 * Drives the second boss fight: update advances a small state machine whose steps come from
 * actionSequence, and onHit takes damage and spawns hit or death effects. The boss acts only once
 * the hero's x reaches 2177. The flags attacking, jumping, diving and hitPending, together with
 * the current animation id, decide which branch of update runs. A strike throws hitEffect up off
 * screen and drops it at a slope set by the hero's x, recorded at the throw. A jump carries the
 * boss up to y 222, where three falling spikes appear, then glides it down and turns it around.
 */
package game;

import lhq.j2me.game.Engine;
import lhq.j2me.game.Scene;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Sprite;

public final class BossMonster2 extends Enemy {
    // Boss 2 动画索引
    private static int idleAnimId = -1;        // stop 站立
    private static int jump0AnimId = 0;        // jump0
    private static int jump1AnimId = 0;        // jump1
    private static int jump02AnimId = 0;       // jump02
    private static int down0AnimId = 0;        // down0
    private static int down1AnimId = 0;        // down1
    private static int attack1AnimId = 0;      // attack1
    private static int attack2AnimId = 0;      // attack2
    private static int attack3AnimId = 0;      // attack3
    private static int dizzyAnimId = 0;        // dizzy1 眩晕
    private static int slAnimId = 0;           // sl
    private static int swAnimId = 0;           // sw 死亡
    
    // 动作类型
    private static int STEP_STRIKE = 0;
    private static int STEP_JUMP = 1;
    private static int STEP_SLEEP = 2;
    private static int STEP_RESTART = 3;
    
    /**
     * Steps start only while attacking is false: strike, strike, jump, strike, sleep. When the
     * sleep animation ends, update sets sequenceIndex straight back to 0. The restart entry also
     * sets it to 0, but the increment that follows moves it to 1.
     */
    private int[] actionSequence = {STEP_STRIKE, STEP_STRIKE, STEP_JUMP, STEP_STRIKE, STEP_SLEEP, STEP_RESTART};
    /**
     * Index of the next step to start. While a step runs it sits one past that step, which is why
     * the sleep check reads sequenceIndex - 1.
     */
    private int sequenceIndex = 0;
    /**
     * True while a started step is still playing; the next step cannot start until a phase clears
     * it.
     */
    private boolean attacking = false;
    
    // 攻击特效
    private Sprite hitEffect;
    // 下落的攻击特效
    private Sprite[] spikes;
    /**
     * Set once the thrown hitEffect has risen a full screen height away from the boss; from then
     * on the effect falls.
     */
    private boolean hitPending;
    /**
     * Pixels per frame that hitEffect rises, set to 50 at each strike.
     */
    private int riseSpeed;
    /**
     * Per-frame step shared by the falling hitEffect (10) and the boss's downward glide (8); it is
     * cleared to 0 when each ends.
     */
    private int hitStep;
    // 跳跃
    private boolean jumping;
    /**
     * jumping is set when jump1 starts. diving is set once jump02 begins the climb, and both clear
     * at the top.
     */
    private boolean diving;
    /**
     * Extra distance past x 2191 that scales how fast the climb moves sideways; 0 means no value
     * has been picked for this jump yet.
     */
    private int diveOffset;
    /**
     * Climb speed; it grows by 5 each frame and goes back to 0 at the top.
     */
    private int diveSpeed;
    // 眩晕计时与下落特效位置
    private int spikeTimer;
    /**
     * spikeTimer counts frames in the dizzy animation; spikeX holds the three x positions where
     * spikes drop.
     */
    private int[] spikeX = new int[3];
    // 攻击目标位置
    private int attackStartX;
    
    /**
     * The lookups run only while idleAnimId is still -1, so the first instance's sprite fixes the
     * ids shared by all later instances; the harm lookup's result is not kept. The boss starts
     * idle with 100 health, and onHit's 10-point hits use that up in 10 hits.
     */
    public BossMonster2(final Sprite sprite, final int minX, final int maxX) {
        super(sprite, minX, maxX);
        if (BossMonster2.idleAnimId < 0) {
            BossMonster2.idleAnimId = this.sprite.findAction("stop");
            BossMonster2.jump0AnimId = this.sprite.findAction("jump0");
            BossMonster2.jump1AnimId = this.sprite.findAction("jump1");
            BossMonster2.jump02AnimId = this.sprite.findAction("jump02");
            BossMonster2.down0AnimId = this.sprite.findAction("down0");
            BossMonster2.down1AnimId = this.sprite.findAction("down1");
            BossMonster2.attack1AnimId = this.sprite.findAction("attack1");
            BossMonster2.attack2AnimId = this.sprite.findAction("attack2");
            BossMonster2.attack3AnimId = this.sprite.findAction("attack3");
            this.sprite.findAction("harm");
            BossMonster2.dizzyAnimId = this.sprite.findAction("dizzy1");
            BossMonster2.slAnimId = this.sprite.findAction("sl");
            BossMonster2.swAnimId = this.sprite.findAction("sw");
        }
        this.sprite.setActionId(BossMonster2.idleAnimId, 1);
        this.health = 100;
        this.scoreValue = 60;
    }
    
    /**
     * Ignored once health is at or below 0, so hits during the death animation neither lower
     * health further nor pay coins twice. The hit that reaches 0 starts the sw animation, which
     * update waits on to end the fight; it also adds scoreValue to the shared coin count and
     * places a death effect at the hit point. Any other hit places a spark there instead.
     */
    public final void onHit(final Hero hero, final int x, final int y) {
        if (this.health <= 0) return;
        this.health -= 10;
        if (this.health <= 0) {
            this.sprite.setActionId(BossMonster2.swAnimId, 1);
            Hero.coins += this.scoreValue;
            final Sprite fx = Sprite.load("sw-01.an");
            fx.setAction("sw", 1);
            fx.x = x;
            fx.y = y;
            GameScreen.getInstance().effects.addElement(fx);
        }
        else {
            final Sprite fx = Sprite.load("tx-07.an");
            fx.setAction("sj-01", 1);
            fx.x = x;
            fx.y = y;
            GameScreen.getInstance().effects.addElement(fx);
        }
    }
    
    /**
     * Most branches return as soon as their phase has moved, so later checks in the method run
     * only when the earlier phases are not active.
     */
    public final void update(final Hero hero, final Scene scene) {
        // While the cancel flag is set, each call puts the boss back at (2360, 402), unflipped,
        // with full health and the sequence at its first step. Any thrown effect or spikes are
        // taken out of the scene.
        if (MessageDialog.cancelPressed) {
            this.sequenceIndex = 0;
            this.health = 100;
            this.sprite.x = 2360;
            this.sprite.y = 402;
            this.sprite.flipped = false;
            this.attacking = false;
            this.hitPending = false;
            if (this.hitEffect != null) {
                scene.remove(this.hitEffect);
                this.hitEffect = null;
            }
            if (this.spikes != null) {
                for (int i = 0; i < this.spikes.length; ++i) {
                    scene.remove(this.spikes[i]);
                }
                this.spikes = null;
            }
            return;
        }
        // Touching the boss's body costs the hero 1 damage on every frame the two overlap.
        if (hero.sprite.x >= 2177) {
            hero.attackEnemy(this);
            final int currentAnim = this.sprite.getActionId();
            if (Sprite.collides(this.sprite, 1, hero.sprite, 0, null)) {
                hero.takeDamage(1, this.sprite);
            }
            // During sw the boss only waits. When sw ends, the boss and its effects leave the
            // scene and the enemy list, and the engine dispatches event 888 to GameScreen. Coins
            // and upgrade level are then copied to the hero's saved values, and hp is refilled to
            // hpLevel with the label set to match.
            if (currentAnim == BossMonster2.swAnimId) {
                if (this.sprite.isActionDone()) {
                    activeEnemies.removeElement(this);
                    scene.remove(this.sprite);
                    if (this.hitEffect != null) {
                        scene.remove(this.hitEffect);
                        this.hitEffect = null;
                    }
                    if (this.spikes != null) {
                        for (int i = 0; i < this.spikes.length; ++i) {
                            scene.remove(this.spikes[i]);
                        }
                        this.spikes = null;
                    }
                    Engine.getInstance().dispatch(GameScreen.getInstance(), 888);
                    hero.savedCoins = Hero.coins;
                    hero.savedLevel = Hero.upgradeLevel;
                    hero.maxHp = hero.hpLevel;
                    hero.hp = hero.maxHp;
                    hero.hpLabel.setAction("\u0068\u0070" + hero.hp, 0);
                }
                return;
            }
            // Falling phase of a strike. The effect keeps moving while its y is below 403, one
            // past the boss's ground line of 402. It switches to the attack3 impact animation when
            // it touches map tiles, hits the hero or passes that line.
            if (this.hitPending) {
                if (this.hitEffect != null) {
                    final boolean landed = scene.collidesWithMap(this.hitEffect, 1, 2, null);
                    if (!landed && this.hitEffect.y < 403) {
                        final boolean hitHero = Sprite.collides(this.hitEffect, 1, hero.sprite, 0, null);
                        if (hitHero) {
                            hero.takeDamage(1, this.sprite);
                            this.hitEffect.setActionId(BossMonster2.attack3AnimId, 1);
                        }
                    }
                    else {
                        this.hitEffect.setActionId(BossMonster2.attack3AnimId, 1);
                    }
                }
                // Each frame the effect moves 10 pixels left when the boss is unflipped (right
                // when flipped). It drops 10 * screenHeight / (distance from attackStartX to the
                // boss), with the distance kept at least 1 so it never divides by zero. For
                // example, with a 320-pixel screen and 160 pixels of distance, it drops 20 per
                // frame.
                if (this.hitEffect.y < 403) {
                    this.hitStep = 10;
                    this.hitEffect.x -= (this.sprite.flipped ? (-this.hitStep) : this.hitStep);
                    this.hitEffect.y += this.hitStep * Screen.screenHeight / Math.max(1, Sprite.abs(this.attackStartX - this.sprite.x));
                    return;
                }
                // Past the line it waits for the impact animation to finish. Then it frees the
                // effect and clears hitPending and attacking so that the next step can start.
                if (this.hitEffect.isActionDone()) {
                    scene.remove(this.hitEffect);
                    this.hitEffect = null;
                    this.hitStep = 0;
                    this.hitPending = false;
                    this.attacking = false;
                    return;
                }
            }
            else {
                // Jump phase. When jump1 ends, jump02 starts and diving is set, and the climb then
                // runs each frame until y is 222 or less.
                if (this.jumping) {
                    if (this.diving) {
                        if (this.diveOffset == 0) {
                            // A multiple of 28 taken from Sprite.random(1, 4); it is kept for the
                            // whole jump until down1 clears it.
                            this.diveOffset = Sprite.random(1, 4) * 28;
                        }
                        // Each frame the boss rises by the growing diveSpeed and shifts sideways
                        // by diveSpeed * |2191 + diveOffset - x| / 180. For example, at x 2360
                        // with diveOffset 56, the first frame rises 5 and moves 5 * 113 / 180 = 3
                        // pixels.
                        if (this.sprite.y > 222) {
                            this.diveSpeed += 5;
                            this.sprite.y -= this.diveSpeed;
                            this.sprite.x -= (this.sprite.flipped ? (-this.diveSpeed * Sprite.abs(2191 + this.diveOffset - this.sprite.x) / 180) : (this.diveSpeed * Sprite.abs(2191 + this.diveOffset - this.sprite.x) / 180));
                            return;
                        }
                        // At the top the jump flags clear and dizzy starts; later frames reach the
                        // attacking branch, which handles the spikes.
                        this.diveSpeed = 0;
                        this.jumping = false;
                        this.diving = false;
                        this.sprite.setActionId(BossMonster2.dizzyAnimId, 1);
                    }
                    if (this.sprite.isActionDone() && !this.diving) {
                        this.sprite.setActionId(BossMonster2.jump02AnimId, 1);
                        this.diving = true;
                    }
                    return;
                }
                // A step is playing. Any spikes from the dizzy phase advance first, and then the
                // current animation decides what else happens.
                if (this.attacking) {
                    if (this.spikes != null) {
                        // Each spike falls 12 pixels per frame until it touches map tiles or the
                        // hero (1 damage). It then plays attack3 and is removed when that ends.
                        // The array is dropped only after every slot has finished.
                        boolean allDone = true;
                        for (int i = 0; i < this.spikes.length; ++i) {
                            if (this.spikes[i] != null) {
                                if (this.spikes[i].getActionId() == BossMonster2.attack3AnimId) {
                                    if (this.spikes[i].isActionDone()) {
                                        scene.remove(this.spikes[i]);
                                        this.spikes[i] = null;
                                    }
                                    else {
                                        allDone = false;
                                    }
                                }
                                else {
                                    allDone = false;
                                    this.spikes[i].y += 12;
                                    if (scene.collidesWithMap(this.spikes[i], 1, 2, null)) {
                                        this.spikes[i].setActionId(BossMonster2.attack3AnimId, 1);
                                    }
                                    else if (Sprite.collides(this.spikes[i], 1, hero.sprite, 0, null)) {
                                        hero.takeDamage(1, this.sprite);
                                        this.spikes[i].setActionId(BossMonster2.attack3AnimId, 1);
                                    }
                                }
                            }
                        }
                        if (allDone) {
                            this.spikes = null;
                        }
                    }
                    // When the strike wind-up ends, the boss goes idle and a copy of its sprite
                    // playing attack2 becomes hitEffect at the boss's position. The hero's x at
                    // this moment is stored for the fall's slope.
                    if (currentAnim == BossMonster2.attack1AnimId) {
                        if (this.sprite.isActionDone()) {
                            this.sprite.setActionId(BossMonster2.idleAnimId, 0);
                            this.hitEffect = this.sprite.copy();
                            this.hitEffect.setActionId(BossMonster2.attack2AnimId, 0);
                            this.hitEffect.x = this.sprite.x;
                            this.hitEffect.y = this.sprite.y;
                            scene.add(this.hitEffect);
                            this.riseSpeed = 50;
                            this.attackStartX = hero.sprite.x;
                        }
                        return;
                    }
                    // down1 ends the jump step. The boss is flipped, so later sideways moves head
                    // the other way.
                    if (currentAnim == BossMonster2.down1AnimId) {
                        if (this.sprite.isActionDone()) {
                            this.sprite.setActionId(BossMonster2.idleAnimId, 1);
                            this.sprite.flipped = !this.sprite.flipped;
                            this.diveOffset = 0;
                            this.attacking = false;
                        }
                        return;
                    }
                    if (currentAnim == BossMonster2.down0AnimId) {
                        if (this.sprite.isActionDone()) this.sprite.setActionId(BossMonster2.down1AnimId, 1);
                        return;
                    }
                    // Glide down: 8 pixels sideways per frame and a drop of 8 * 90 / |edge - x|,
                    // where the edge is 2191 unflipped or 2361 flipped. For example, unflipped at
                    // x 2280 the drop is 8 * 90 / 89 = 8. Once y reaches 402 it is snapped there
                    // and down0 starts.
                    if (currentAnim == BossMonster2.jump02AnimId) {
                        if (this.sprite.y < 402) {
                            this.hitStep = 8;
                            this.sprite.x -= (this.sprite.flipped ? (-this.hitStep) : this.hitStep);
                            this.sprite.y += this.hitStep * 90 / Sprite.abs((this.sprite.flipped ? 2361 : 2191) - this.sprite.x);
                            return;
                        }
                        this.sprite.y = 402;
                        this.hitStep = 0;
                        this.sprite.setActionId(BossMonster2.down0AnimId, 1);
                    }
                    else if (currentAnim == BossMonster2.dizzyAnimId) {
                        // The spikes are created when spikeTimer reaches 5. Once the timer passes
                        // 10 and dizzy has ended, the glide down starts and the timer resets.
                        ++this.spikeTimer;
                        if (this.spikeTimer > 10 && this.sprite.isActionDone()) {
                            this.sprite.setActionId(BossMonster2.jump02AnimId, 1);
                            this.spikeTimer = 0;
                        }
                        if (this.spikeTimer == 5) {
                            // A new array is all zeros, so the loop below fills every slot.
                            this.spikeX = new int[3];
                            // 随机取不靠近 Boss 的落点，不合适则重取
                            for (int i = 0; i < this.spikeX.length; ++i) {
                                if (this.spikeX[i] == 0) {
                                    final int tx = Sprite.random(2191, 2361);
                                    // A draw within 46 pixels (21 + 25) of the boss steps i back
                                    // and is redrawn; with the boss at x 2280, values from 2234 to
                                    // 2326 are refused.
                                    if (tx < 2191 || tx > 2361 || (tx >= this.sprite.x - 21 - 25 && tx <= this.sprite.x + 21 + 25)) {
                                        --i;
                                    }
                                    else {
                                        this.spikeX[i] = tx;
                                    }
                                }
                            }
                            // Each spike is a copy of the boss sprite playing attack2, starting at
                            // the boss's current height.
                            this.spikes = new Sprite[3];
                            for (int i = 0; i < this.spikes.length; ++i) {
                                (this.spikes[i] = this.sprite.copy()).setActionId(BossMonster2.attack2AnimId, 0);
                                this.spikes[i].x = this.spikeX[i];
                                this.spikes[i].y = this.sprite.y;
                                scene.add(this.spikes[i]);
                            }
                        }
                        return;
                    }
                    // Rising phase of a strike. hitEffect climbs riseSpeed per frame until it is a
                    // screen height from the boss; at 50 per frame on a 320-pixel screen that
                    // takes 7 frames (350 >= 320).
                    if (this.hitEffect != null && !this.hitPending) {
                        this.hitEffect.y -= this.riseSpeed;
                        if (Sprite.abs(this.hitEffect.y - this.sprite.y) >= Screen.screenHeight) {
                            this.hitPending = true;
                        }
                        return;
                    }
                    // Setting jumping hands later frames to the jump branch above.
                    if (currentAnim == BossMonster2.jump0AnimId && !this.jumping && this.sprite.isActionDone()) {
                        this.sprite.setActionId(BossMonster2.jump1AnimId, 1);
                        this.jumping = true;
                    }
                    // The sleep step ends when its animation does, which also sends the sequence
                    // back to its first entry.
                    if (this.actionSequence[this.sequenceIndex - 1] == BossMonster2.STEP_SLEEP && this.sprite.isActionDone()) {
                        this.sprite.setActionId(BossMonster2.idleAnimId, 1);
                        this.attacking = false;
                        this.sequenceIndex = 0;
                    }
                }
                else {
                    // Idle: start the step at sequenceIndex, then move the index on, wrapping past
                    // the end. The restart entry only resets the index, so that call starts no
                    // animation.
                    if (this.actionSequence[this.sequenceIndex] == BossMonster2.STEP_STRIKE) {
                        this.attacking = true;
                        this.sprite.setActionId(BossMonster2.attack1AnimId, 1);
                    }
                    else if (this.actionSequence[this.sequenceIndex] == BossMonster2.STEP_JUMP) {
                        this.attacking = true;
                        this.sprite.setActionId(BossMonster2.jump0AnimId, 1);
                    }
                    else if (this.actionSequence[this.sequenceIndex] == BossMonster2.STEP_SLEEP) {
                        this.sprite.setActionId(BossMonster2.slAnimId, 8);
                        this.attacking = true;
                    }
                    else if (this.actionSequence[this.sequenceIndex] == BossMonster2.STEP_RESTART) {
                        this.sequenceIndex = 0;
                    }
                    if (++this.sequenceIndex >= this.actionSequence.length) {
                        this.sequenceIndex = 0;
                    }
                }
            }
        }
    }
}

/*
 * Drives a boss enemy that stays idle until the hero passes x 2190, then cycles through a fixed
 * attack list of two strikes, a summon and a volley. Each update call runs one frame: it first
 * handles a reset signalled by MessageDialog.cancelPressed, then finishes the death animation,
 * advances an attack in progress, or starts the next pattern entry, in that order. onHit lowers
 * health and adds hit or death splashes to GameScreen's effect list. The attacking flag, the
 * effect sprite and the minions array together record the active attack; a strike uses effect and
 * a summon or volley uses minions.
 */
package game;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Engine;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Scene;

public final class BossMonster extends Enemy {
    /**
     * Action ids are shared by every boss and looked up from the first constructed sprite only;
     * stopAnimId starting at -1 marks them as not yet resolved.
     */
    private static int stopAnimId = -1, dizzy1AnimId, dizzy2AnimId, attack1AnimId, attack2AnimId, attack3AnimId, stop1AnimId;

    /**
     * Walked by patternIndex and wrapped to 0 after the last entry; with the kind values below it
     * reads 0, 0, 1, 2, so one cycle is strike, strike, summon, volley.
     */
    private int[] pattern = { KIND_STRIKE, KIND_STRIKE, KIND_SUMMON, KIND_VOLLEY };
    private int patternIndex = 0;
    private boolean attacking = false;
    private Sprite effect;
    private Sprite[] minions;
    /**
     * Set when a summon or volley spawns minions and cleared as soon as any minion starts falling;
     * public and static, so it can be read without a boss reference.
     */
    public static boolean screenShaking;
    private static int KIND_STRIKE = 0;

    private static int KIND_SUMMON = 1;

    private static int KIND_VOLLEY = 2;
    /**
     * Frame counter shared by all bosses; summon and volley wait until it passes 30, so they start
     * on the 31st idle update after it was last zeroed.
     */
    public static int attackCounter;
    /**
     * Extra volleys left in the current cycle; the volley branch uses it to keep patternIndex on
     * the volley entry.
     */
    private int repeatCount;

    public BossMonster(Sprite sprite, int minX, int maxX) {
        super(sprite, minX, maxX);
        if (stopAnimId < 0) {
            stopAnimId = sprite.findAction("stop");
            dizzy1AnimId = sprite.findAction("dizzy1");
            dizzy2AnimId = sprite.findAction("dizzy2");
            attack1AnimId = sprite.findAction("attack1");
            attack2AnimId = sprite.findAction("attack2");
            attack3AnimId = sprite.findAction("attack3");
            stop1AnimId = sprite.findAction("stop1");
        }
        sprite.setAction(stopAnimId, 0);
        // Each hit removes 10, so full health takes ten hits.
        this.health = 100;
        this.scoreValue = 40;
    }

    public final void onHit(Hero hero, int hitX, int hitY) {
        // Hits landing during the death animation are ignored, so the coins are awarded once.
        if (this.health <= 0) {
            return;
        }
        this.health -= 10;
        if (this.health <= 0) {
            // stop1 is the death animation; update removes the boss once it has finished.
            this.sprite.setAction(stop1AnimId, 1);
            Hero.coins += this.scoreValue;
            Sprite splash = Sprite.load("sw-01.an");
            splash.setActionByName("sw", 1);
            splash.x = hitX;
            splash.y = hitY;
            GameScreen.getInstance().effects.addElement(splash);
        } else {
            Sprite splash = Sprite.load("tx-07.an");
            splash.setActionByName("sj-01", 1);
            splash.x = hitX;
            splash.y = hitY;
            GameScreen.getInstance().effects.addElement(splash);
        }
    }

    public final void update(Hero hero, Scene layer) {
        // Cancel resets the fight: the pattern restarts, health is refilled and any strike effect
        // or minions leave the scene, while the boss sprite keeps its current action.
        if (MessageDialog.cancelPressed) {
            this.patternIndex = 0;
            this.attacking = false;
            screenShaking = false;
            this.health = 100;
            if (this.effect != null) {
                layer.removeSprite(this.effect);
                this.effect = null;
            }
            if (this.minions != null) {
                for (int i = 0; i < this.minions.length; i++) {
                    layer.removeSprite(this.minions[i]);
                }
                this.minions = null;
            }
            return;
        }
        // The boss only acts once the hero has reached its area
        if (hero.sprite.x >= 2190) {
            hero.attackEnemy(this);
            // Branch order matters: a running death animation takes priority over an attack in
            // progress, which takes priority over starting a new one.
            int animId = this.sprite.getAction();
            if (animId == stop1AnimId) {
                if (this.sprite.isFinished()) {
                    Enemy.activeEnemies.removeElement(this);
                    layer.removeSprite(this.sprite);
                    if (this.effect != null) {
                        layer.removeSprite(this.effect);
                        this.effect = null;
                    }
                    if (this.minions != null) {
                        for (int i = 0; i < this.minions.length; i++) {
                            layer.removeSprite(this.minions[i]);
                        }
                        this.minions = null;
                    }
                    // Once the death animation ends, event 888 goes to GameScreen, coins and
                    // upgrade level are stored on the hero and hp is refilled to hpLevel; the
                    // label action is named from it, so hp 3 selects "hp3".
                    Engine.getInstance().dispatch(GameScreen.getInstance(), 888);
                    hero.savedCoins = Hero.coins;
                    hero.savedLevel = Hero.upgradeLevel;
                    hero.maxHp = hero.hpLevel;
                    hero.hp = hero.maxHp;
                    hero.hpLabel.setActionByName(new StringBuffer().append("hp").append(hero.hp).toString(), 0);
                }
            } else if (this.attacking) {
                // While any attack runs, touching the boss body calls takeDamage(1) on every frame
                // of contact.
                if (Sprite.collides(this.sprite, 1, hero.sprite, 0, null)) {
                    hero.takeDamage(1, this.sprite);
                }
                if (this.effect != null) {
                    if (Sprite.collides(this.effect, 1, hero.sprite, 0, null)) {
                        hero.takeDamage(1, this.sprite);
                    }
                    // The strike ends when its animation finishes; attacking then clears and the
                    // next update starts the following pattern entry.
                    if (this.effect.isFinished()) {
                        layer.removeSprite(this.effect);
                        this.effect = null;
                        this.attacking = false;
                    }
                } else if (this.minions != null) {
                    // allDone stays true only if every slot is empty or holds a finished impact
                    // animation.
                    boolean allDone = true;
                    for (int i = 0; i < this.minions.length; i++) {
                        if (this.minions[i] != null) {
                            if (this.minions[i].getAction() == attack3AnimId) {
                                if (this.minions[i].isFinished()) {
                                    layer.removeSprite(this.minions[i]);
                                    this.minions[i] = null;
                                } else {
                                    allDone = false;
                                }
                            } else {
                                allDone = false;
                                this.minions[i].y += 12;
                                screenShaking = false;
                                // patternIndex has already advanced past the attack that spawned
                                // these minions, so this reads the next entry: after the summon at
                                // index 2 it reads the volley, and after a volley that does not
                                // repeat it reads the wrapped strike at index 0.
                                if (this.pattern[this.patternIndex] == KIND_STRIKE) {
                                    // In that case the minion lands when its y reaches the boss y
                                    // minus cameraY.
                                    if (this.minions[i].y >= this.sprite.y - layer.cameraY) {
                                        this.minions[i].setAction(attack3AnimId, 1);
                                    }
                                } else if (layer.collidesWithMap(this.minions[i], 1, 2, null)) {
                                    this.minions[i].setAction(attack3AnimId, 1);
                                }
                            }
                            // Minion contact hurts the hero only when the entry read is not a
                            // strike (0); the hit also starts that minion's impact animation.
                            if (this.minions[i] != null && this.pattern[this.patternIndex] != 0
                                    && Sprite.collides(this.minions[i], 1, hero.sprite, 0, null)) {
                                hero.takeDamage(1, this.sprite);
                                this.minions[i].setAction(attack3AnimId, 1);
                            }
                        }
                    }
                    // When every minion is done, a strike entry sends the boss through dizzy1 and
                    // then dizzy2 before attacking clears; any other entry returns it to stop at
                    // once.
                    if (allDone) {
                        this.minions = null;
                        if (this.pattern[this.patternIndex] == KIND_STRIKE) {
                            this.sprite.setAction(dizzy1AnimId, 1);
                        } else {
                            this.sprite.setAction(stopAnimId, 0);
                            this.attacking = false;
                        }
                    }
                } else if (this.sprite.getAction() == dizzy1AnimId) {
                    if (this.sprite.isFinished()) {
                        this.sprite.setAction(dizzy2AnimId, 6);
                    }
                } else if (this.sprite.getAction() == dizzy2AnimId && this.sprite.isFinished()) {
                    this.sprite.setAction(stopAnimId, 0);
                    this.attacking = false;
                }
            } else {
                System.out.println(this.repeatCount);

                if (this.pattern[this.patternIndex] == KIND_STRIKE) {
                    this.attacking = true;
                    // The strike is a copy of the boss sprite playing attack1, placed at the
                    // hero's current x.
                    this.effect = this.sprite.copy();
                    this.effect.setAction(attack1AnimId, 1);
                    this.effect.x = hero.sprite.x;
                    this.effect.y = this.sprite.y + 5;
                    layer.addSprite(this.effect);
                } else if (this.pattern[this.patternIndex] == KIND_SUMMON) {
                    // The counter only grows on updates with no attack active, so the 30-frame
                    // wait starts over after every summon or volley.
                    attackCounter++;
                    if (attackCounter <= 30) {
                        return;
                    }
                    attackCounter = 0;
                    screenShaking = true;

                    this.attacking = true;
                    // Minions spawn between x 2212 and 10 pixels short of the camera's right edge,
                    // with y taken from Sprite.random between cameraY - 20 and cameraY - 100.
                    this.minions = new Sprite[Sprite.random(2, 3)];
                    for (int i = 0; i < this.minions.length; i++) {
                        this.minions[i] = this.sprite.copy();
                        this.minions[i].setAction(attack2AnimId, 0);
                        this.minions[i].x = Sprite
                                .random(2212, (layer.cameraX + Screen.screenWidth) - 10);
                        this.minions[i].y = Sprite.random(layer.cameraY - 20,
                                layer.cameraY - 100);
                        layer.addSprite(this.minions[i]);
                    }
                } else if (this.pattern[this.patternIndex] == KIND_VOLLEY) {
                    attackCounter++;
                    if (attackCounter <= 30) {
                        return;
                    }
                    attackCounter = 0;
                	// repeatCount is decremented, and while it stays above 0 patternIndex steps
                	// back so the increment below leaves it on the volley. Trace: after a cycle
                	// draws 2, the first volley leaves 1 and repeats, the second leaves 0 and
                	// moves on; the first cycle goes from 0 to -1, is reset to 0 and fires once.
                	this.repeatCount--;
                	if(repeatCount > 0) {
                		this.patternIndex--;
                	} else {
                		this.repeatCount = 0;
                	}
                    screenShaking = true;

                    this.attacking = true;
                    this.minions = new Sprite[1];
                    for (int i = 0; i < this.minions.length; i++) {
                        this.minions[i] = this.sprite.copy();
                        this.minions[i].setAction(attack2AnimId, 0);
                        // Both bounds are the boss x, so the single volley minion drops in the
                        // boss's own column.
                        this.minions[i].x = Sprite.random(this.sprite.x,
                                this.sprite.x);
                        this.minions[i].y = Sprite.random(layer.cameraY - 20,
                                layer.cameraY - 100);
                        layer.addSprite(this.minions[i]);
                    }
                }
                this.patternIndex++;
                // Wrapping starts a new cycle and draws a fresh repeatCount from Sprite.random(1,
                // 2).
                if (this.patternIndex >= this.pattern.length) {
                    this.patternIndex = 0;  
                    this.repeatCount = Sprite.random(1, 2);
                }
            }
        }
    }
}

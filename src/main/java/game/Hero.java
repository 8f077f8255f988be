/*
 * Runs the player character once per frame. update reads the dialog flags and the left/right hold
 * times, advances the three-stage melee combo, and applies jump physics and walking. It then adds
 * the ridden mover's motion and the animation frame offset into velocityX/velocityY, and
 * resolveMovement applies that motion against map collisions, blockers, platforms, path movers and
 * toggle triggers. Callers use jump, attack, takeDamage and attackEnemy to start a jump, start an
 * attack, lose HP, or test the live hitbox against an enemy. Animation indices, combo state,
 * level, coins and the hurt/death flags are static, so every Hero instance shares them.
 * loadAnimations must run before update.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import lhq.j2me.game.Engine;
import lhq.j2me.game.Scene;
import lhq.j2me.game.Sprite;

/**
 * 英雄角色类，处理玩家输入、移动、攻击和状态
 */
public final class Hero {

	/** 动画索引 */
	private static int idleAnim = -1;
	private static int moveAnim;
	private static int attack1Anim;
	private static int attack2Anim;
	/**
	 * comboStage runs 1→2→3→1 and picks the attack animation and trail sprite. comboTimer counts
	 * frames since the last hitbox spawned.
	 */
	private static int comboStage = 1;
	private static int comboTimer = 0;
	private static int jumpStartAnim;
	private static int jumpAirAnim;
	private static int crouchStartAnim;
	private static int crouchEndAnim;
	private static int harmAnim;
	private static int deathAnim;
	private static int tangAnim;

	/** 主 Sprite */
	public Sprite sprite;
	/** HP标签 */
	public Sprite hpLabel;
	/** 当前HP */
	public int hp = 4;
	/** 最大HP */
	public int maxHp = 4;
	/** 强化值 */
	public int hpLevel;
	/** 存档等级 */
	public int savedLevel = 1;
	/** 当前等级 */
	public static int upgradeLevel;
	/** 存储金币 */
	public int savedCoins;
	/** 当前金币 */
	public static int coins;
	/** 起跳状态：0地面 1上升 2下落 */
	public int jumpState = 0;
	/** 跳跃最高点Y坐标 */
	private int jumpTopY;
	/** 垂直速度 */
	private int verticalSpeed;
	/** 水平速度 */
	private int horizontalSpeed = 0;
	/** 碰撞矩形 */
	private int[] collisionBox = new int[4];

	/** 帧根移动量 */
	private int velocityX;
	/**
	 * Per-frame displacement: update zeroes it, accumulates input, jump, platform and root motion
	 * into it, and resolveMovement consumes it.
	 */
	private int velocityY;
	/** 左键持续时长 */
	private long leftHoldTime;
	/** 右键持续时长 */
	private long rightHoldTime;
	/** 当前站立的移动平台，null表示不在平台上 */
	private Sprite riddenPlatform;
	/** 当前站立的板，null表示不在板上 */
	private Sprite carrier;
	/** 上一次站立平台的X坐标 */
	private int platformLastX;
	/** 上一次站立平台的Y坐标 */
	private int platformLastY;
	/** 当前站立的开关 */
	private ToggleTrigger switchTrigger;
	/** 碰撞检测时临时引用的对象列表 */
	private Vector _list;
	/** 上个触摸的区域id，防止连续触发 */
	private int lastTouchId = -1;

	/** 当前攻击命中框，仅在攻击持续中有值 */
	private ProjectileSprite attackHitbox;

	/** 是否有待显示的传送特效 */
	private static boolean teleportPending;
	/** 受伤保护标志，为true时不再扣血 */
	public static boolean hurtPending;
	public static byte blinkTimer;
	/** 死亡状态，0表示存活 */
	public static byte deathState;

	/** 传送前坐标 */
	private int teleportX;
	private int teleportY;
	/**
	 * Filled by Sprite.collide in attackEnemy; the centre of this box is passed to the enemy as
	 * the hit point.
	 */
	private int[] overlapBox = new int[4];

	/** 设置英雄精灵并加载动画索引 */
	public final void loadAnimations(Sprite heroSprite) {
		sprite = heroSprite;

		// The indices are static and idleAnim starts at -1, so the lookups run only on the first
		// call. Indices found on that first sprite are reused for every later hero sprite.
		if (idleAnim < 0) {
			idleAnim = sprite.findAction("stop");
			moveAnim = sprite.findAction("move");
			attack2Anim = sprite.findAction("attack2");
			attack1Anim = sprite.findAction("attack1");
			sprite.findAction("attack3");
			jumpStartAnim = sprite.findAction("jump0");
			jumpAirAnim = sprite.findAction("jump1");
			crouchStartAnim = sprite.findAction("down0");
			crouchEndAnim = sprite.findAction("down1");
			harmAnim = sprite.findAction("harm");
			deathAnim = sprite.findAction("death");
			tangAnim = sprite.findAction("tang");

		}
	}

	/**
	 * update 英雄逻辑（每帧调用）
	 *
	 * @param mapLayer 地图层，用于碰撞检测和查询
	 */
	public final void update(Scene mapLayer) {
		// === 升级检测 ===
		if (upgradeLevel < 7) {
			// Each level costs 160 times the current level, and only one level is gained per
			// frame. For example, at level 3 with 500 coins, 480 are spent, the level becomes 4
			// and 20 coins remain. HP is refilled to the new hpLevel.
			if (coins >= 160 * upgradeLevel) {
				coins -= 160 * upgradeLevel;
				upgradeLevel++;
				Sprite levelUpEffect;
				(levelUpEffect = Sprite.load("tx-11.an")).setActionByName("shengji", 2);
				levelUpEffect.x = sprite.x;
				levelUpEffect.y = sprite.y;
				GameScreen.getInstance().effects.addElement(levelUpEffect);

				hpLevel++;
				hp = hpLevel;
				hpLabel.setActionByName(new StringBuffer().append("hp").append(hp).toString(), 0);
			}
		} else if (upgradeLevel == 7 && coins >= 160 * upgradeLevel) {
			// At level 7 any balance of 1120 or more is set to exactly 1120.
			coins = 160 * upgradeLevel;
		}

		// === 死亡弹窗处理 ===
		if (MessageDialog.okPressed) {
			sprite.flipped = false;
			if (GameScreen.mapName.equals("m007.m")) {
				MapLoadScreen.getInstance().start(GameScreen.getInstance(), GameScreen.mapName, 12, 148);
			} else {
				MapLoadScreen.getInstance().start(GameScreen.getInstance(), GameScreen.mapName, 12, 403);
			}
			sprite.setAction(idleAnim, 0);
			hp = maxHp;
			hpLabel.setActionByName(new StringBuffer().append("hp").append(hp).toString(), 0);
			MessageDialog.okPressed = false;
			hurtPending = true;
			deathState = 0;
			return;
		}
		// Death dialog cancelled: moves the hero to (2210, 403) on the current map without
		// reloading, restores HP and recentres the view.
		if (MessageDialog.cancelPressed) {
			sprite.x = 2210;
			sprite.y = 403;
			sprite.setAction(idleAnim, 0);
			hp = maxHp;
			hpLabel.setActionByName(new StringBuffer().append("hp").append(hp).toString(), 0);
			sprite.flipped = false;
			mapLayer.setViewPosition(sprite.x, sprite.y);
			MessageDialog.cancelPressed = false;
			hurtPending = true;
			GameScreen.effectMode = 1;
			deathState = 0;
			return;
		}

		// === 边界检测 ===
		if (sprite.x <= 12) {
			sprite.x = 12;
		}

		// === 攻击碰撞框更新 ===
		if (attackHitbox != null && !attackHitbox.move()) {
			mapLayer.removeSprite(attackHitbox.mainSprite);
			mapLayer.removeSprite(attackHitbox.trailSprite1);
			mapLayer.removeSprite(attackHitbox.trailSprite2);
			mapLayer.removeSprite(attackHitbox.trailSprite3);
			attackHitbox = null;
		}

		// === 输入处理 ===
		velocityX = 0;
		velocityY = 0;
		// The two hold times are compared below; the direction held longer wins, and equal times
		// mean no direction.
		leftHoldTime = Engine.canvas.getKeyHoldTime(Engine.canvas.getKeyCode(Canvas.LEFT));
		rightHoldTime = Engine.canvas.getKeyHoldTime(Engine.canvas.getKeyCode(Canvas.RIGHT));

		int currentAnim;
		// The tang action is the frozen pose after death. Input and horizontal speed are cleared
		// and nothing else runs until a dialog button resets the hero.
		if ((currentAnim = sprite.getAction()) == tangAnim) {
			rightHoldTime = 0L;
			leftHoldTime = 0L;
			horizontalSpeed = 0;
			return;
		}
		// After the death animation finishes, the hero switches to tang and the dialog opens.
		// deathState becomes 2 when the camera is locked and 1 otherwise. Until then every frame
		// returns here.
		if (currentAnim == deathAnim) {
			if (GameScreen.cameraLocked) {
				if (sprite.isActionFinished()) {
					sprite.setAction(tangAnim, 0);
					MessageDialog.getInstance().show(GameScreen.getInstance(), "囧……很遗憾，您已经死亡");
					deathState = 2;
					return;
				}
			} else if (sprite.isActionFinished()) {
				sprite.setAction(tangAnim, 0);
				MessageDialog.getInstance().show(GameScreen.getInstance(), "囧……很遗憾，您已经死亡");
				deathState = 1;
			}
			return;
		}
		// Fell below y 432: picks the region tagged 300 (element 4) whose horizontal centre, x +
		// width/2, is closest to the hero. For example, with centres at 100 and 500 and the hero
		// at x 420, the distances are 320 and 80, so the second region wins. One HP is lost, and a
		// surviving hero below hpLevel respawns at that region's left x, y 350.
		if (sprite.y > 432) {
			int bestDistance = 10000;
			int[] bestSolid = null;
			int[][] solids = mapLayer.getRegions();
			for (int i = 0; i < solids.length; i++) {
				int distance;
				if (solids[i][4] == 300 && (distance = Sprite.abs(sprite.x - (solids[i][0] + solids[i][2] / 2))) < bestDistance) {
					bestDistance = distance;
					bestSolid = solids[i];
				}
			}
			takeDamage(1, null);
			if (hp <= 0) {
				return;
			}
			if (hp < hpLevel) {
				sprite.x = bestSolid[0];
				sprite.y = 350;
				sprite.setAction(idleAnim, 0);
				mapLayer.setViewPosition(this.sprite.x, this.sprite.y);
				this.sprite.flipped = false;
			}
		}

		// 攻击输入
		if (currentAnim == attack1Anim && sprite.getFrame() == 1 && comboStage == 1) {
			if (attackHitbox != null) {
				return;
			}
			if (sprite.flipped) {
				attackHitbox = new ProjectileSprite(sprite.x - 10, sprite.y - 30, sprite.x - 100);
			} else {
				attackHitbox = new ProjectileSprite(sprite.x + 10, sprite.y - 30, sprite.x + 100);
			}
			mapLayer.addSprite(attackHitbox.mainSprite);
			mapLayer.addSprite(attackHitbox.trailSprite1);
			attackHitbox.mainSprite.flipped = this.sprite.flipped;
			attackHitbox.trailSprite1.flipped = this.sprite.flipped;
			comboTimer = 0;
			comboStage = 2;
		} else if (currentAnim == attack2Anim && sprite.getFrame() == 1 && comboStage == 2) {
			if (attackHitbox != null) {
				return;
			}
			if (sprite.flipped) {
				attackHitbox = new ProjectileSprite(sprite.x - 10, sprite.y - 30, sprite.x - 100);
			} else {
				attackHitbox = new ProjectileSprite(sprite.x + 10, sprite.y - 30, sprite.x + 100);
			}
			mapLayer.addSprite(attackHitbox.mainSprite);
			mapLayer.addSprite(attackHitbox.trailSprite2);
			attackHitbox.mainSprite.flipped = this.sprite.flipped;
			attackHitbox.trailSprite2.flipped = this.sprite.flipped;
			comboTimer = 0;
			comboStage = 3;
		} else if (currentAnim == attack1Anim && sprite.getFrame() == 1 && comboStage == 3) {
			if (attackHitbox != null) {
				return;
			}
			if (sprite.flipped) {
				attackHitbox = new ProjectileSprite(sprite.x - 10, sprite.y - 30, sprite.x - 100);
			} else {
				attackHitbox = new ProjectileSprite(sprite.x + 10, sprite.y - 30, sprite.x + 100);
			}
			mapLayer.addSprite(attackHitbox.mainSprite);
			mapLayer.addSprite(attackHitbox.trailSprite3);
			attackHitbox.mainSprite.flipped = this.sprite.flipped;
			attackHitbox.trailSprite3.flipped = this.sprite.flipped;
			comboTimer = 0;
			comboStage = 1;
		}

		// 连击超时后回到第一段
		if (++comboTimer > 13) {
			comboStage = 1;
			comboTimer = 0;
		}

		// === 跳跃物理 ===
		Hero hero = this;
		int currentAnim2 = sprite.getAction();

		// Rising starts only after jumpStartAnim has ended. velocityY is applied later in
		// resolveMovement, so the top check sees the position reached on earlier frames. Upward
		// steps go 30, 27, 24, 21, 18, 15, then stay at 12. At jumpTopY the hero snaps there and
		// falls starting at speed 3.
		if (hero.jumpState == 1) {
			if (currentAnim2 != jumpStartAnim) {
				hero.velocityY -= hero.verticalSpeed;
				hero.verticalSpeed -= 3;
				if (hero.verticalSpeed < 12) {
					hero.verticalSpeed = 12;
				}
				if (hero.sprite.y <= hero.jumpTopY) {
					hero.sprite.y = hero.jumpTopY;
					hero.sprite.setAction(crouchStartAnim, 0);
					hero.jumpState = 2;
					hero.verticalSpeed = 3;
				}
				// Air control: a held direction sets ±8 and turns the sprite to face it. With
				// nothing held, the launch speed from jump is kept.
				if (hero.leftHoldTime > 0L && hero.leftHoldTime > hero.rightHoldTime) {
					hero.horizontalSpeed = -8;
				} else if (hero.rightHoldTime > 0L && hero.rightHoldTime > hero.leftHoldTime) {
					hero.horizontalSpeed = 8;
				}
				if (hero.horizontalSpeed < 0 && !hero.sprite.flipped) {
					hero.sprite.flipped = !hero.sprite.flipped;
				} else if (hero.horizontalSpeed > 0 && hero.sprite.flipped) {
					hero.sprite.flipped = !hero.sprite.flipped;
				}
				hero.velocityX += hero.horizontalSpeed;
			}
		} else if (hero.jumpState == 2) {
			// Falling speed grows by 3 per frame up to 30; resolveMovement handles the landing.
			hero.velocityY += hero.verticalSpeed;
			hero.verticalSpeed += 3;
			if (hero.verticalSpeed > 30) {
				hero.verticalSpeed = 30;
			}
			if (hero.leftHoldTime > 0L && hero.leftHoldTime > hero.rightHoldTime) {
				hero.horizontalSpeed = -8;
			} else if (hero.rightHoldTime > 0L && hero.rightHoldTime > hero.leftHoldTime) {
				hero.horizontalSpeed = 8;
			}
			if (hero.horizontalSpeed < 0 && !hero.sprite.flipped) {
				hero.sprite.flipped = !hero.sprite.flipped;
			} else if (hero.horizontalSpeed > 0 && hero.sprite.flipped) {
				hero.sprite.flipped = !hero.sprite.flipped;
			}
			hero.velocityX += hero.horizontalSpeed;
		}

		// === 左右移动 ===
		if (jumpState == 0) {
			if (leftHoldTime > 0L && leftHoldTime > rightHoldTime) {
				sprite.flipped = true;
				if (currentAnim == idleAnim) {
					sprite.setAction(moveAnim, 0);
				} else if (currentAnim == moveAnim) {
					velocityX = -6;
				}
			} else if (rightHoldTime > 0L && rightHoldTime > leftHoldTime) {
				sprite.flipped = false;
				if (currentAnim == idleAnim) {
					sprite.setAction(moveAnim, 0);
				} else if (currentAnim == moveAnim) {
					velocityX = 6;
				}
			} else if (currentAnim != attack2Anim && currentAnim != attack1Anim && currentAnim != harmAnim) {
				idle();
			}
		}

		// === 动画播放完成 -> 恢复闲站 ===
		if (sprite.isActionFinished() && currentAnim != harmAnim) {
			idle();
		}

		// === 跟随移动平台 ===
		if (riddenPlatform != null) {
			int dx = riddenPlatform.x - platformLastX;
			int dy = riddenPlatform.y - platformLastY;
			velocityX += dx;
			velocityY += dy;
			platformLastX = riddenPlatform.x;
			platformLastY = riddenPlatform.y;
		}

		// === 帧根移动 ===
		int[] delta = sprite.getFrameOffset();
		velocityX += delta[0];
		velocityY += delta[1];

		// === 移动 & 碰撞解析 ===
		resolveMovement(mapLayer);

		// Keeps the hero at the centre of the screen.
		mapLayer.setViewPosition(sprite.x - Engine.screenWidth / 2, sprite.y - Engine.screenHeight / 2);

		// === 受伤动画完成 -> 恢复闲站 ===
		if (hurtPending && currentAnim == harmAnim && sprite.isActionFinished()) {
			sprite.setAction(idleAnim, 0);
		}

		// === 传送后显示特效 ===
		if (teleportX != 0 && teleportY != 0 && (teleportX != sprite.x || teleportY != sprite.y) && sprite.y < 404) {
			if (teleportPending) {
				Sprite teleportEffect;
				(teleportEffect = Sprite.load("csm.an")).setActionByName("weizhi", 6);
				teleportEffect.x = sprite.x;
				teleportEffect.y = sprite.y;
				GameScreen.getInstance().effects.addElement(teleportEffect);
				teleportPending = false;
				teleportX = teleportY = 0;
				GameScreen.effectMode = 1;
			}
		}
	}

	/** 移动 & 碰撞解析 */
	private void resolveMovement(Scene mapLayer) {
		// Vertical motion is applied first. Hitting a ceiling or a blocker while rising switches
		// to falling, and a ceiling also cancels the horizontal step.
		sprite.y += velocityY;
		if (velocityY < 0) {
			if (mapLayer.collides(sprite, 0, 0, collisionBox)) {
				if (jumpState == 1) {
					jumpState = 2;
				}
				velocityX = 0;
			}

			_list = GameScreen.getInstance().blockers;
			for (int i = 0; i < _list.size(); i++) {
				Sprite blocker = (Sprite) _list.elementAt(i);
				if (Sprite.collide(sprite, 0, blocker, 0, collisionBox) && jumpState == 1) {
					jumpState = 2;
				}
			}
		}

		// On a map hit the hero is pushed back opposite the motion by the overlap width in
		// collisionBox[2] plus 1.
		sprite.x += velocityX;
		if (mapLayer.collides(sprite, 0, 0, collisionBox)) {
			if (velocityX > 0) {
				sprite.x -= collisionBox[2] + 1;
			} else if (velocityX < 0) {
				sprite.x += collisionBox[2] + 1;
			}
		} else {
			int touchId;
			// Event ids above 10 are triggers. lastTouchId stops a region from dispatching again
			// every frame while the hero stays inside it. Ids 1001–1010 need the last key to be
			// DOWN; they dispatch with effectMode 0 and record the spot for the teleport effect.
			if ((touchId = mapLayer.findEventId(sprite, 2, collisionBox)) > 10) {
				if (lastTouchId != touchId) {
					lastTouchId = touchId;
					if (touchId < 1001 || touchId > 1010) {
						idle();
					}

					if (touchId >= 1001 && touchId <= 1010) {
						if (GameScreen.lastKeyAction == Canvas.DOWN) {
							GameScreen.effectMode = 0;
							Engine.getInstance().dispatch(GameScreen.getInstance(), touchId);
							teleportX = sprite.x;
							teleportY = sprite.y;
							teleportPending = true;
							GameScreen.lastKeyAction = 0;
						}
					} else {
						Engine.getInstance().dispatch(GameScreen.getInstance(), touchId);
						// Id 888 saves coins and level, sets maxHp to hpLevel and fully heals.
						if (touchId == 888) {
							savedCoins = coins;
							savedLevel = upgradeLevel;
							maxHp = hpLevel;
							hp = maxHp;
							hpLabel.setActionByName(new StringBuffer().append("hp").append(hp).toString(), 0);
						}
					}
				} else if (touchId >= 1001 && touchId <= 1010 && GameScreen.lastKeyAction == Canvas.DOWN) {
					GameScreen.effectMode = 0;
					Engine.getInstance().dispatch(GameScreen.getInstance(), touchId);
					teleportX = sprite.x;
					teleportY = sprite.y;
					teleportPending = true;
					GameScreen.lastKeyAction = 0;
				}
			} else {
				// Outside any event region the latch resets, and blockers push the hero back like
				// walls.
				lastTouchId = -1;
				_list = GameScreen.getInstance().blockers;
				for (int i = 0; i < _list.size(); i++) {
					Sprite blocker = (Sprite) _list.elementAt(i);
					if (Sprite.collide(sprite, 0, blocker, 0, collisionBox)) {
						if (velocityX > 0) {
							this.sprite.x -= collisionBox[2] + 1;
						} else if (velocityX < 0) {
							this.sprite.x += collisionBox[2] + 1;
						}
					}
				}
			}
		}

		// 落地检测
		if (mapLayer.collides(sprite, 2, 2, null)) {
			if (jumpState == 2) {
				int[] landing;
				int landingY = (landing = mapLayer.getLastCollisionRect())[1] + landing[3] / 2;
				sprite.y = landingY;
				sprite.setAction(crouchEndAnim, 1);
				jumpState = 0;
			}
		} else if (jumpState == 0 && riddenPlatform == null && switchTrigger == null && carrier == null) {
			sprite.setAction(crouchStartAnim, 0);
			jumpState = 2;
			verticalSpeed = 12;
			if (velocityX != 0) {
				horizontalSpeed = velocityX > 0 ? 2 : -2;
			} else {
				horizontalSpeed = 0;
			}
		}

		// 站立板检测
		if (carrier != null && !Sprite.collide(sprite, 2, carrier, 2, null)) {
			carrier = null;
		}

		// Only a falling hero can land on a platform. The first touching platform is used, and y
		// snaps to the centre of that platform's rect offset from its y.
		if (jumpState == 2) {
			_list = GameScreen.getInstance().platforms;
			for (int i = 0; i < _list.size(); i++) {
				Sprite platform = (Sprite) _list.elementAt(i);
				if (Sprite.collide(sprite, 2, platform, 2, null)) {
					carrier = platform;
					int[] bounds = this.carrier.getCollisionRect();
					sprite.y = carrier.y + bounds[1] + bounds[3] / 2;
					sprite.setAction(crouchEndAnim, 1);
					jumpState = 0;
					break;
				}
			}
		}

		if (riddenPlatform != null && !Sprite.collide(sprite, 2, riddenPlatform, 2, null)) {
			riddenPlatform = null;
		}

		if (jumpState == 2) {
			_list = GameScreen.getInstance().movers;
			for (int i = 0; i < _list.size(); i++) {
				PathMover mover = (PathMover) _list.elementAt(i);
				if (Sprite.collide(sprite, 2, mover.sprite, 2, null)) {
					riddenPlatform = mover.sprite;
					// The mover's current position is stored so carrying in update starts from a
					// zero delta.
					platformLastX = riddenPlatform.x;
					platformLastY = riddenPlatform.y;
					int[] bounds = riddenPlatform.getCollisionRect();
					sprite.y = riddenPlatform.y + bounds[1] + bounds[3] / 2;
					sprite.setAction(crouchEndAnim, 1);
					jumpState = 0;
					break;
				}
			}
		}

		if (switchTrigger != null && !switchTrigger.isStandingOn(sprite)) {
			switchTrigger = null;
		}

		// tryActivate succeeds only on a switch showing its on action that is not already
		// activated.
		if (jumpState == 2) {
			_list = GameScreen.getInstance().standers;
			for (int i = 0; i < _list.size(); i++) {
				ToggleTrigger toggle;
				if ((toggle = (ToggleTrigger) _list.elementAt(i)).tryActivate(sprite)) {
					switchTrigger = toggle;
					int[] bounds = switchTrigger.sprite.getCollisionRect();
					sprite.y = switchTrigger.sprite.y + bounds[1] + bounds[3] / 2;
					sprite.setAction(crouchEndAnim, 1);
					jumpState = 0;
					break;
				}
			}
		}
	}

	/**
	 * jump 跳跃
	 *
	 * @param direction 方向：0=原地 1=左 2=右
	 */
	public final void jump(int direction) {
		// A jump is only possible from the ground. It rises to 100 px above the take-off y,
		// starting at speed 30. Direction 1 gives -8 and 2 gives +8 horizontal.
		if (jumpState == 0) {
			sprite.setAction(jumpStartAnim, 1);
			sprite.setNextAction(jumpAirAnim, 0);
			jumpState = 1;
			jumpTopY = sprite.y - 100;
			verticalSpeed = 30;
			if (direction == 1) {
				horizontalSpeed = -8;
			} else if (direction == 2) {
				horizontalSpeed = 8;
			} else {
				horizontalSpeed = 0;
			}
		}
	}

	/**
	 * takeDamage 受伤
	 *
	 * @param damage   伤害量（每次固定扣1点）
	 * @param attacker 造成伤害的目标，可为null
	 */
	public final void takeDamage(int damage, Sprite attacker) {
		if (hp <= 0) {
			return;
		}
		// While hurtPending is set, hits are ignored. It is set on a non-fatal hit but not on
		// death.
		if (!hurtPending) {
			hp--;
			if (hp <= 0) {
				hp = 0;
				sprite.setAction(deathAnim, 1);
			} else {
				sprite.setAction(harmAnim, 1);
				hurtPending = true;
			}

			// Turns the hero to face the attacker. flipped means facing left, so a hero to the
			// right of the attacker flips.
			if (attacker != null) {
				if (sprite.x > attacker.x) {
					if (!sprite.flipped) {
						sprite.flipped = !sprite.flipped;
					}
				} else if (sprite.flipped) {
					sprite.flipped = !sprite.flipped;
				}
			}
			// The label shows action "hp" followed by the current HP, so actions hp0 up to the
			// highest HP must exist.
			hpLabel.setActionByName(new StringBuffer().append("hp").append(hp).toString(), 0);
		}
	}

	/**
	 * attackEnemy 检测攻击是否命中敌人，命中则回调敌人
	 *
	 * @param enemy 要攻击的敌人
	 */
	public final void attackEnemy(Enemy enemy) {
		// On a hit the hitbox is marked finished and the overlap centre is passed on. For example,
		// an overlap at x 100, w 20, y 50, h 10 gives (110, 55).
		if (attackHitbox != null && Sprite.collide(attackHitbox.mainSprite, 1, enemy.sprite, 0, overlapBox)) {
			attackHitbox.finished = true;
			enemy.onHit(this, overlapBox[0] + overlapBox[2] / 2, overlapBox[1] + overlapBox[3] / 2);
		}
	}

	/** idle 恢复闲站 */
	public final void idle() {
		sprite.setAction(idleAnim, 0);
	}

	/** attack 根据连击阶段播放攻击动画 */
	public final void attack() {
		// No new attack starts while a hitbox is alive. Stage 3 reuses attack1, and update tells
		// it apart by comboStage.
		if (attackHitbox != null) {
			return;
		}
		if (comboStage == 1) {
			sprite.setAction(attack1Anim, 1);
		} else if (comboStage == 2) {
			sprite.setAction(attack2Anim, 1);
		} else if (comboStage == 3) {
			sprite.setAction(attack1Anim, 1);
		}
	}
}

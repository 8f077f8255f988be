package game;

import lhq.j2me.game.Sprite;

/**
 * 开关平台，被踩后经过一段时间关闭，再定时恢复开启
 */
public final class ToggleTrigger {
	/** 核心Sprite */
	public Sprite sprite;
	/** 当前计时 */
	private int timer = 0;
	/** 是否已激活 */
	private boolean activated = false;
	/** 激活动画编号 */
	private int onAnim;
	/** 重置动画编号 */
	private int offAnim;
	/** 重置延迟帧数 */
	private int offDelay;
	/** 激活持续帧数 */
	private int onDuration;

	/**
	 * 构造函数
	 *
	 * @param sprite     开关精灵
	 * @param offDelay   重置延迟帧数
	 * @param onDuration 激活持续帧数
	 */
	public ToggleTrigger(Sprite sprite, int offDelay, int onDuration) {
		this.sprite = sprite;
		this.offDelay = offDelay;
		this.onDuration = onDuration;
		onAnim = sprite.findAction("on");
		offAnim = sprite.findAction("off");
	}

	/**
	 * 尝试激活开关
	 *
	 * @param target 目标精灵（如英雄）
	 * @return 是否成功激活
	 */
	public final boolean tryActivate(Sprite target) {
		if (activated) {
			return false;
		}
		if (isStandingOn(target)) {
			activated = true;
			timer = 0;
			return true;
		}
		return false;
	}

	/**
	 * 检测目标是否站在开关上
	 *
	 * @param target 目标精灵
	 * @return 如果在上面返回true
	 */
	public final boolean isStandingOn(Sprite target) {
		// A switch only bears weight while its on animation is current.
		if (sprite.getAction() == onAnim) {
			return Sprite.collide(target, 2, sprite, 2, null);
		}
		return false;
	}

	/** 定时器刷新 */
	public final void tick() {
		// The switch stays on until claimed. It turns off onDuration ticks after activation, then
		// comes back on offDelay ticks later.
		if (sprite.getAction() == offAnim) {
			if (++timer >= offDelay) {
				timer = 0;
				sprite.setAction(onAnim, 1);
				activated = false;
			}
		} else if (activated && ++timer >= onDuration) {
			timer = 0;
			sprite.setAction(offAnim, 1);
			activated = false;
		}
	}
}

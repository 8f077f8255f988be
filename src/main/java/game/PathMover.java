/*
 * Moves a sprite one step per advance call. With radius above zero it moves around a circle, the
 * angle in degrees changing by speed each step. Otherwise it moves along a closed polyline whose
 * last point leads back to the first. The constructors place the sprite at its start, and another
 * object reads the public sprite field.
 */
package game;

import lhq.j2me.game.Sprite;

/**
 * 路径移动器，沿直线路径或圆形轨迹移动精灵
 */
public final class PathMover {
	/** 路径X坐标数组 */
	private int[] pathX;
	/** 路径Y坐标数组 */
	private int[] pathY;
	/** 当前路径点索引 */
	private int pathIndex;
	/** 移动速度 */
	private int speed;
	/** 圆心X坐标（圆形路径） */
	private int centerX;
	/** 圆心Y坐标（圆形路径） */
	private int centerY;
	/** 圆形路径半径（0表示直线路径） */
	private int radius;
	/** 当前角度 */
	private int angle;
	/** 圆形移动是否顺时针 */
	private boolean clockwise;
	/** 是否已激活 */
	private boolean active = false;
	public Sprite sprite;

	/**
	 * 构造函数（直线路径）
	 *
	 * @param sprite 要移动的精灵
	 * @param points 点坐标数组：[x0,y0,x1,y1,...]
	 * @param speed  移动速度
	 */
	public PathMover(Sprite sprite, int[] points, int speed) {
		this.sprite = sprite;
		// Points come in x,y pairs. An odd trailing value is dropped, and at least one pair is
		// needed for the start position.
		this.pathX = new int[points.length / 2];
		this.pathY = new int[this.pathX.length];
		for (int i = 0; i < this.pathX.length; ++i) {
			this.pathX[i] = points[i << 1];
			this.pathY[i] = points[(i << 1) + 1];
		}

		this.speed = speed;
		this.pathIndex = 0;
		this.sprite.x = this.pathX[this.pathIndex];
		this.sprite.y = this.pathY[this.pathIndex];
	}

	/**
	 * 构造函数（圆形路径）
	 *
	 * @param sprite    要移动的精灵
	 * @param centerX   圆心X
	 * @param centerY   圆心Y
	 * @param radius    半径
	 * @param speed     移动速度（角度/帧）
	 * @param clockwise 是否顺时针
	 */
	public PathMover(Sprite sprite, int centerX, int centerY, int radius, int speed, boolean clockwise) {
		this.sprite = sprite;
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.speed = speed;
		this.clockwise = clockwise;
		this.angle = 0;
		// Sprite.sin results are divided by 10000, so a value of 10000 means one. Cosine comes
		// from sin(90 - angle), and y is subtracted because screen y grows downward. Angle 0 with
		// radius 50 places the sprite at (centerX + 50, centerY).
		int dy = Sprite.sin(this.angle) * this.radius / 10000;
		int dx = Sprite.sin(90 - this.angle) * this.radius / 10000;
		this.sprite.x = this.centerX + dx;
		this.sprite.y = this.centerY - dy;
	}

	/** 推进一步 */
	public final void advance() {
		if (this.radius > 0) {
			// Clockwise decreases the angle, and both directions wrap into 0–359. For example,
			// angle 5 at speed 10 becomes -5, then 355.
			if (this.clockwise) {
				this.angle -= this.speed;
				if (this.angle < 0) {
					this.angle = 360 + this.angle;
				}
			} else {
				this.angle += this.speed;
				if (this.angle >= 360) {
					this.angle -= 360;
				}
			}

			int dy = Sprite.sin(this.angle) * this.radius / 10000;
			int dx = Sprite.sin(90 - this.angle) * this.radius / 10000;
			this.sprite.x = this.centerX + dx;
			this.sprite.y = this.centerY - dy;
		} else {
			int x1 = this.pathX[this.pathIndex];
			int y1 = this.pathY[this.pathIndex];
			// The target point is the next one, wrapping from the last point to index 0.
			int x2 = this.pathX[this.pathIndex == this.pathX.length - 1 ? 0 : this.pathIndex + 1];
			int y2 = this.pathY[this.pathIndex == this.pathX.length - 1 ? 0 : this.pathIndex + 1];
			boolean arrived = false;
			// Vertical and horizontal segments move along one axis only. Diagonal segments step x
			// by speed and derive y by linear interpolation.
			if (x1 == x2) {
				if (y2 > y1) {
					this.sprite.y += this.speed;
					if (this.sprite.y >= y2) {
						arrived = true;
					}
				} else {
					this.sprite.y -= this.speed;
					if (this.sprite.y <= y2) {
						arrived = true;
					}
				}
			} else if (y1 == y2) {
				if (x2 > x1) {
					this.sprite.x += this.speed;
					if (this.sprite.x >= x2) {
						arrived = true;
					}
				} else {
					this.sprite.x -= this.speed;
					if (this.sprite.x <= x2) {
						arrived = true;
					}
				}
			} else if (x2 > x1) {
				this.sprite.x += this.speed;
				if (this.sprite.x >= x2) {
					arrived = true;
				} else if (y2 > y1) {
					// Example: from (0,0) to (100,50) with x at 40, y = 50 - 60*50/100 = 20.
					this.sprite.y = y2 - (x2 - this.sprite.x) * (y2 - y1) / (x2 - x1);
				} else {
					this.sprite.y = y1 - (this.sprite.x - x1) * (y1 - y2) / (x2 - x1);
				}
			} else {
				this.sprite.x -= this.speed;
				if (this.sprite.x <= x2) {
					arrived = true;
				} else if (y2 > y1) {
					this.sprite.y = y2 - (this.sprite.x - x2) * (y2 - y1) / (x1 - x2);
				} else {
					this.sprite.y = y1 - (x1 - this.sprite.x) * (y1 - y2) / (x1 - x2);
				}
			}

			// On arrival the sprite snaps to the endpoint so overshoot does not build up, then the
			// index advances, wrapping to 0.
			if (arrived) {
				sprite.x = x2;
				this.sprite.y = y2;
				if (this.pathIndex < this.pathX.length - 1) {
					++this.pathIndex;
				} else {
					this.pathIndex = 0;
				}
			}
		}
	}
}

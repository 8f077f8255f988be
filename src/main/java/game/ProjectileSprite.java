/*
 * Moves a ball sprite horizontally toward a target x at a slowing speed, keeping three trail
 * effect sprites at the ball's position. move is called once per frame, and y never changes after
 * construction.
 */
package game;

import lhq.j2me.game.Sprite;

// 可飞行发射物
public final class ProjectileSprite {
    public Sprite mainSprite;
    public Sprite trailSprite1;
    public Sprite trailSprite2;
    public Sprite trailSprite3;
    private int targetX;
    public boolean finished;
    private int speed;
    
    public ProjectileSprite(final int startX, final int startY, final int targetX) {
        this.finished = false;
        this.speed = 20;
        this.mainSprite = Sprite.load("uuball.an");
        this.mainSprite.setActionId(0, 0);
        this.mainSprite.x = startX;
        this.mainSprite.y = startY;
        this.targetX = targetX;
        this.trailSprite1 = Sprite.load("tx-07.an");
        this.trailSprite1.setAction("tx-01", 0);
        this.trailSprite2 = Sprite.load("tx-07.an");
        this.trailSprite2.setAction("tx-02", 0);
        this.trailSprite3 = Sprite.load("tx-07.an");
        this.trailSprite3.setAction("tx-03", 0);
        this.trailSprite3.x = this.trailSprite2.x = this.trailSprite1.x = this.mainSprite.x;
        this.trailSprite3.y = this.trailSprite2.y = this.trailSprite1.y = this.mainSprite.y;
    }
    
    /**
     * Speed starts at 20 and drops by 1 after each step, down to 4, so the first 17 steps cover 20
     * + 19 + ... + 4 = 204 pixels and later steps 4 each. Reaching or passing targetX snaps the
     * ball onto it and returns false before the trails move.
     */
    public final boolean move() {
        if (this.finished) {
            return false;
        }
        if (this.mainSprite.x < this.targetX) {
            this.mainSprite.x += this.speed;
            if (this.mainSprite.x >= this.targetX) {
                this.mainSprite.x = this.targetX;
                return false;
            }
        }
        else {
            this.mainSprite.x -= this.speed;
            if (this.mainSprite.x <= this.targetX) {
                this.mainSprite.x = this.targetX;
                return false;
            }
        }
        --this.speed;
        if (this.speed < 4) {
            this.speed = 4;
        }
        this.trailSprite3.x = this.trailSprite2.x = this.trailSprite1.x = this.mainSprite.x;
        this.trailSprite3.y = this.trailSprite2.y = this.trailSprite1.y = this.mainSprite.y;
        return true;
    }
}

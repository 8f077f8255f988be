/*
 * Draws a black curtain of 14 vertical bars over the screen. beginOpening makes the bars grow in a
 * left-to-right wave until the screen is black, and beginClosing makes them shrink the same way
 * until nothing is drawn. render must be called once per frame: it both advances the bars and
 * switches state, so the animation moves only while it is being drawn.
 */
package game;

import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Screen;

/**
 * 屏幕擦除特效类
 */
public final class ScreenWipe {

    public static final int STATE_IDLE = 0;      // 空闲
    public static final int STATE_OPENING = 1;   // 开幕中
    public static final int STATE_OPEN = 2;      // 已开幕
    public static final int STATE_CLOSING = 3;   // 关闭中

    public int state = STATE_IDLE;        // 当前状态
    private int[] bars = new int[14];     // 遮罩条
    /**
     * bars is initialized first, so its length is ready here. The +1 lets 14 bars cover the width
     * despite integer division; e.g. 240/14 + 1 = 18, and 14 × 18 = 252.
     */
    private int barWidth = (Screen.screenWidth / bars.length + 1);  // 每条宽度
    /**
     * Only bars below this count change on a frame. It grows by one per frame, which staggers the
     * wave.
     */
    private int visibleBars;              // 可见条数

    /**
     * 开始开幕动画
     */
    public final void beginOpening() {
        state = STATE_OPENING;
        visibleBars = 0;

        // 初始化遮罩条
        for (int i = 0; i < bars.length; i++) {
            bars[i] = 0;
        }
    }

    /**
     * 开始关闭动画
     */
    public final void beginClosing() {
        state = STATE_CLOSING;
        // Closing also releases the camera lock on GameScreen.
        GameScreen.cameraLocked = false;

        visibleBars = 0;

        // 初始为全黑
        for (int i = 0; i < bars.length; i++) {
            bars[i] = barWidth;
        }
    }

    /**
     * 渲染擦除效果
     * @param g 图形上下文
     */
    public final void render(Graphics g) {
        // The clip is reset to the full screen and left that way for any later drawing.
        g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);  // 设置裁剪区域
        g.setColor(0);  // 设置为黑色

        if (state == STATE_OPENING) {
            // 开幕动画
            if (bars[bars.length - 1] >= barWidth) {
                // The last bar is checked before this frame's growth, so one more frame of bars is
                // drawn before the full-black state.
                state = STATE_OPEN;
            }

            // 增加每条遮罩的宽度
            for (int i = 0; i < visibleBars; i++) {
                // Each active bar grows 4 px per frame and is clamped; an 18 px bar takes five
                // frames to fill.
                if ((bars[i] += 4) > barWidth) {
                    bars[i] = barWidth;
                }
            }

            // 逐条显示遮罩
            if (visibleBars < bars.length) {
                visibleBars++;
            }

            // 绘制遮罩条
            for (int i = 0; i < bars.length; i++) {
                g.fillRect(
                    i * barWidth + (barWidth - bars[i]) / 2,  // 居中
                    0,
                    bars[i],
                    Screen.screenHeight
                );
            }
        } else if (state == STATE_OPEN) {
            // 完全黑屏
            g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        } else if (state == STATE_CLOSING) {
            // 关闭动画
            if (bars[bars.length - 1] <= 0) {
                // Once the last bar is empty, the wipe turns idle and draws nothing from then on.
                state = STATE_IDLE;
                return;
            }

            // 减少每条遮罩的宽度
            for (int i = 0; i < visibleBars; i++) {
                if ((bars[i] -= 4) < 0) {
                    bars[i] = 0;
                }
            }

            // 逐条处理遮罩
            if (visibleBars < bars.length) {
                visibleBars++;
            }

            // 绘制遮罩条
            for (int i = 0; i < bars.length; i++) {
                g.fillRect(
                    i * barWidth + (barWidth - bars[i]) / 2,  // 居中
                    0,
                    bars[i],
                    Screen.screenHeight
                );
            }
        }
    }
}

/*
 * Draws a black bar transition over the whole screen, one step per paint call. open grows 14 bars
 * from zero one at a time until the last bar is full, then switches to SCREEN, which fills the
 * screen black. close starts the bars full and shrinks them one at a time; when the last bar is
 * empty it switches to NULL, and paint then draws nothing. Callers choose a direction with open or
 * close and must call paint each frame to advance it.
 */
package game;

import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Screen;

/**
 * Screen transition effect
 *
 */
public final class ScreenWipe2 {
	
	public static final int NULL = 0;
	public static final int OPEN = 1;
	public static final int SCREEN = 2;
	public static final int CLOSE = 3;

	private int mode = NULL;
	
	private int [] bars;
	
	private int barSize;
	private int visibleBars;
	
	public ScreenWipe2() {
		bars = new int[14];
		// The + 1 rounds up so 14 bars cover the height. For a height of 320, barSize is 320 / 14
		// + 1 = 23.
		barSize = (Screen.screenHeight / bars.length) + 1;
}

	public void open() {
		mode = OPEN;
		visibleBars = 0;
		for (int i = 0; i < bars.length; i++ )
			bars[i] = 0;
	}

	public void close() {
		mode = CLOSE;
		visibleBars = 0;
		for (int i = 0; i < bars.length; i++ )
			bars[i] = barSize;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		g.setColor(0x000000);

		if (mode == OPEN) {
			// This checks before this frame's growth, so SCREEN begins the paint after the last
			// bar fills. Each paint lets one more bar start growing by 4, so the bars fill in
			// order from the top.
			if (bars[bars.length - 1] >= barSize)
				mode = SCREEN;
			for (int i = 0; i < visibleBars; i++) {
				bars[i] += 4;
				if (bars[i] > barSize)
					bars[i] = barSize;
			}
			if (visibleBars < bars.length)
				visibleBars++;
			for (int i = 0; i < bars.length; i++) {
				g.fillRect(0, i * barSize, Screen.screenWidth, bars[i] * 4);
				g.fillRect(0, Screen.screenHeight - i * barSize, Screen.screenWidth, bars[i] * 10);
			}
		} else if (mode == SCREEN) {
			g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
		} else if (mode == CLOSE) {
			// The last bar starts shrinking only after all earlier ones. Once it reaches 0, the
			// wipe ends and returns before drawing.
			if (bars[bars.length - 1] <= 0) {
				mode = NULL;
				return;
			}
			for (int i = 0; i < visibleBars; i++) {
				bars[i] -= 4;
				if (bars[i] < 0)
					bars[i] = 0;
			}
			if (visibleBars < bars.length)
				visibleBars++;
			for (int i = 0; i < bars.length; i++) {
				g.fillRect(0, Screen.screenHeight / 2 + i * barSize, Screen.screenWidth, bars[i] * 10);
				g.fillRect(0, Screen.screenHeight / 2 - (i * barSize << 1), Screen.screenWidth, bars[i] * 10);
			}
		}
	}

}

/*
 * Shows a help page with a story introduction and control list that the player scrolls one line at
 * a time. paint wraps the fixed text into lines on every frame and draws a window of them starting
 * at scrollOffset. The same drawing step records the largest offset, which keyPressed then uses as
 * the limit for left/right scrolling; the right soft key returns to the main menu or the pause
 * menu, depending on the previous screen.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 帮助界面：展示操作说明及剧情介绍，
 * 并支持滚动阅读。
 */
public final class HelpScreen extends lhq.j2me.game.Screen {
	private static HelpScreen instance;
	private lhq.j2me.game.Sprite frame;
	private lhq.j2me.game.Sprite confirmButton;
	private lhq.j2me.game.Sprite helpIcon;
	private lhq.j2me.game.Sprite upArrow;
	private lhq.j2me.game.Sprite downArrow;
	private static Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private String helpText = null;
	private int scrollOffset = 0;
	private int maxScrollOffset = 0;

	public static HelpScreen getInstance() {
		if (instance == null) {
			instance = new HelpScreen();
		}
		return instance;
	}

	private HelpScreen() {
		frame = lhq.j2me.game.Sprite.load("ui.an");
		frame.play("biankuang", 0);
		helpIcon = lhq.j2me.game.Sprite.load("ui.an");
		helpIcon.play("bangzhu", 0);
		confirmButton = lhq.j2me.game.Sprite.load("quedingfanhui.an");
		confirmButton.play("qq", 0);
		upArrow = lhq.j2me.game.Sprite.load("ui.an");
		upArrow.play("jiantou1", 0);
		downArrow = lhq.j2me.game.Sprite.load("ui.an");
		downArrow.play("jiantou2", 0);

		helpText = "　　奇幻的大陆之上，巫师与王国斗争的宿命从未停止过。在这片大陆的某一年,公主被巫师陷害，从此不知所踪。而顽强的公主又怎会善罢甘休？森林、乐园、沼泽等种种考验，都在等着公主。\n"
				+ "　　为救王国，公主将不畏一切艰难险阻。这一刻，终将会到来！\n\n" + "操作说明：\n"
				+ "方向键上、数字键2：跳跃\n" + "方向键下、数字键8：传送门\n"
				+ "方向键左、数字键4：左移\n" + "方向键右、数字键6：右移\n"
				+ "数字键1/3：左跳、右跳\n" + "中键、数字键5：攻击、开箱子\n"
				+ "左软键：确定或菜单\n" + "右软键：取消";

	}

	public final void paint(Graphics g) {
		g.setFont(font);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xAE9F16);
		g.fillRect(60, 80, 120, 160);
		helpIcon.draw(g, -65, -15);
		helpIcon.nextFrame();
		frame.draw(g, 0, -40);
		frame.nextFrame();
		g.setClip(0, 0, screenWidth, screenHeight);
		int width = 120;
		Vector result = new Vector();
		int length = helpText.length();
		String currentLine = "";
		int currentWidth = 0;
		// Every character is assumed to be as wide as a full-width character plus one pixel, so
		// wrapping ignores real glyph widths.
		int charWidth = font.charWidth('国') + 1;
		for (int i = 0; i < length; ++i) {
			char c;
			if ((c = helpText.charAt(i)) == '\n') {
				result.addElement(currentLine);
				currentLine = "";
				currentWidth = 0;
			} else {
				currentLine = new StringBuffer().append(currentLine)
						.append(c).toString();
				// A line is closed after the character that pushes it past 120, so that character
				// stays on the line. For example, with a step of 13 the tenth character reaches
				// 130 and ends a ten-character line.
				if ((currentWidth += charWidth) > width) {
					currentWidth = 0;
					result.addElement(currentLine);
					currentLine = "";
				} else {
					// The final character flushes whatever line is still open, so the last line is
					// not lost.
					if (i == length - 1) {
						currentWidth = 0;
						result.addElement(currentLine);
						currentLine = "";
					}
				}
			}
		}
		String[] array = new String[result.size()];
		for (int i = 0; i < result.size(); ++i) {
			array[i] = (String) result
					.elementAt(i);
		}
		result.removeAllElements();
		g.setColor(0xFFFFFF);
		drawWrappedText(g, array, 50, 90, 160, 20);
		confirmButton.draw(g, -screenWidth + 47, -screenHeight + 32);
		confirmButton.nextFrame();
		upArrow.draw(g, -2, -160);
		upArrow.nextFrame();
		downArrow.draw(g, -214, -158);
		downArrow.nextFrame();
	}

	private void drawWrappedText(Graphics g, String[] lines, int x, int y,
			int width, int height) {
		int lineHeight = font.getHeight() + 2;
		// The loop breaks after the line at scrollOffset + maxVisibleLines, so one more line than
		// this value is drawn. For example, with a line height of 16 that is 160/16 - 1 = 9, so
		// ten lines are drawn.
		int maxVisibleLines = 160 / lineHeight - 1;
		// Recomputed on every draw, so scrolling is bounded by the most recent paint and can reach
		// the very last line.
		maxScrollOffset = lines.length - 1;
		for (int i = scrollOffset; i < lines.length; ++i) {
			g.drawString(lines[i], 50,
					90 + (i - scrollOffset)
							* lineHeight, Graphics.LEFT | Graphics.TOP);
			if (i == maxVisibleLines + scrollOffset) {
				break;
			}
		}
	}

	public final void keyPressed(int keyCode) {
		int keyAction = canvas.getGameAction(keyCode);
		if (keyCode == lhq.j2me.game.Engine.rightSoftKey) {
			// Returns to the main menu only when the help screen was opened from it; otherwise it
			// goes to the pause menu.
			if (previousScreen == MainMenuScreen
					.getInstance()) {
				MainMenuScreen.getInstance().show(this);
			} else {
				PauseMenuScreen.getInstance().show(this);
			}
		} else {
			if (keyAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
				if (scrollOffset <= 0) {
					scrollOffset = 0;
				} else {
					--scrollOffset;
				}
			} else {
				if (keyAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
					if (scrollOffset >= maxScrollOffset) {
						scrollOffset = maxScrollOffset;
					} else {
						++scrollOffset;
					}
				}
			}
		}
	}
}

/*
 * Wraps text into char[] lines with GameUtil.wrapText and paints them at a fixed left edge of 20.
 * Paint either draws a window of visibleLines starting at scrollIndex, which scrollDown moves, or,
 * when autoScroll is set, draws every line drifting upward. The constructor fixes the layout:
 * width, line height, panel height and visible line count.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文本面板，支持自动换行和滚动显示
 */
public final class TextPanel {
	/** 默认字体 */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/** 换行后的文本行列表 */
	private Vector lines;
	/** 面板宽度 */
	private int width;
	/** 面板高度 */
	private int height;
	/** 可见行数 */
	private int visibleLines;
	/** 行高 */
	private int lineHeight;
	/** 当前滚动索引 */
	private int scrollIndex = 0;
	/** 文字颜色 */
	private int textColor = 0;
	/** 是否自动滚动 */
	private boolean autoScroll = false;
	/** 是否需要重绘 */
	private boolean dirty = false;
	/** 自动滚动偏移量 */
	private int scrollOffset;
	/** 总文本高度 */
	private int totalHeight;
	/** 滚动速度 */
	private int scrollSpeed = 2;

	/**
	 * 构造函数
	 *
	 * @param text    要显示的文本
	 * @param width   文本宽度（此构造函数中未使用）
	 * @param height  面板高度（0=自动高度）
	 * @param yPos    Y坐标（此构造函数中未使用）
	 * @param font    字体
	 * @param preWrap 预换行（此构造函数中未使用）
	 */
	public TextPanel(String text, int width, int height, int yPos, Font font, boolean preWrap) {
		// The wrap and clip width is fixed at 200, leaving 198 for text.
		this.width = 200;
		this.height = height;
		if (font != null) {
			this.font = font;
		}

		this.lines = GameUtil.wrapText(text, this.font, this.width - 2);
		if (this.lines == null) {
			this.lines = new Vector();
		}

		// Lines are spaced at font height plus 4. With height 0 or less the panel fits all lines
		// minus the trailing gap; for example, a 12 px font and 3 lines give 16*3 - 4 = 44.
		// Otherwise visibleLines = height / lineHeight, so 50 / 16 = 3. Empty text keeps the given
		// height with 0 visible lines.
		this.lineHeight = this.font.getHeight() + 4;
		if (this.height <= 0 && this.lines.size() > 0) {
			this.height = this.lines.size() * this.lineHeight;
			if (this.lines.size() > 1) {
				this.height -= 4;
			}

			this.visibleLines = this.lines.size();
		} else {
			this.visibleLines = this.height / this.lineHeight;
		}

		this.autoScroll = false;
		this.totalHeight = this.lines.size() * this.lineHeight;
		this.scrollOffset = this.height / 2;
	}

	/**
	 * 设置文字颜色（总是设为白色）
	 *
	 * @param color 颜色值（未使用）
	 */
	public final void setTextColor(int color) {
		this.textColor = 16777215;
	}

	/**
	 * 获取面板高度
	 *
	 * @return 高度像素
	 */
	public final int getHeight() {
		return this.height;
	}

	/** 向下滚动一行 */
	public final void scrollDown() {
		// Stops once the last line is visible; with 10 lines and 3 visible, scrollIndex tops out
		// at 7.
		if (this.scrollIndex + this.visibleLines < this.lines.size()) {
			++this.scrollIndex;
		}
	}

	/**
	 * 检查是否可以向下滚动
	 *
	 * @return 如果可以向下滚动返回true
	 */
	public final boolean canScrollDown() {
		if (this.scrollIndex + this.visibleLines < this.lines.size()) {
			return true;
		}
		return false;
	}

	/**
	 * 绘制文本面板，左边固定为20
	 *
	 * @param graphics 图形上下文
	 * @param x        左上角X（未使用）
	 * @param y        左上角Y
	 */
	public final void paint(Graphics graphics, int x, int y) {
		int top = y;
		int left = 20;
		graphics.setFont(this.font);
		int clipLeft = left;
		int clipTop = top;
		int right = left + this.width;
		int bottom = top + this.height;
		// Intersects the panel rectangle with the current clip, then widens it by 1 px on each
		// side.
		if (left < graphics.getClipX()) {
			clipLeft = graphics.getClipX();
		}
		if (top < graphics.getClipY()) {
			clipTop = graphics.getClipY();
		}
		if (right > graphics.getClipX() + graphics.getClipWidth()) {
			right = graphics.getClipX() + graphics.getClipWidth();
		}
		if (bottom > graphics.getClipY() + graphics.getClipHeight()) {
			bottom = graphics.getClipY() + graphics.getClipHeight();
		}
		graphics.setClip(clipLeft - 1, clipTop - 1, right - clipLeft + 2, bottom - clipTop + 2);
		// In auto mode the text shifts up by scrollSpeed on each paint, but only when it is taller
		// than the panel. Once the whole block is above the top it restarts at the panel's bottom
		// edge.
		if (this.autoScroll) {
			int lineY = top;
			if (this.totalHeight > this.height) {
				lineY = top + this.scrollOffset;
				this.scrollOffset -= this.scrollSpeed;
				if (this.scrollOffset + this.totalHeight < 0) {
					this.scrollOffset = this.height;
				}
			}

			for (int index = 0; index < this.lines.size(); ++index) {
				char[] chars = (char[]) this.lines.elementAt(index);
				graphics.setColor(this.textColor);
				graphics.drawChars(chars, 0, chars.length, left, lineY, 0);
				lineY += this.lineHeight;
			}
		} else {
			int end;
			// The window end is clamped to the line count so a short last page stays in range.
			if ((end = this.scrollIndex + this.visibleLines) > this.lines.size()) {
				end = this.lines.size();
			}

			int lineY = top;

			for (int line = this.scrollIndex; line < end; ++line) {
				char[] chars = (char[]) this.lines.elementAt(line);
				graphics.setColor(this.textColor);
				graphics.drawChars(chars, 0, chars.length, left, lineY, 0);
				lineY += this.lineHeight;
			}
		}
	}
}

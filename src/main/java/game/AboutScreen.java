/*
 * A singleton about screen that draws a fixed block of info text over a coloured panel inside
 * framed sprites. Each paint re-wraps that text into lines and draws a window of them starting at
 * scrollOffset. The same paint also refreshes maxScrollOffset. keyPressed moves scrollOffset one
 * line at a time within 0..maxScrollOffset, or returns to the main menu on the right soft key.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Engine;
import lhq.j2me.game.Screen;

public final class AboutScreen extends Screen
{
	private static AboutScreen instance;
	private Sprite frameSprite;
	private Sprite backButtonSprite;
	private Sprite titleSprite;
	private Sprite arrowLeftSprite;
	private Sprite arrowRightSprite;
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	private String infoText = null;
	private int scrollOffset = 0;
	/**
	 * This is recomputed by every paint in drawLines. Before the first paint it is 0, so
	 * right-scrolling stays at 0 until the screen has been drawn once.
	 */
	private int maxScrollOffset = 0;

	public static AboutScreen getInstance()
	{
		if(instance == null)
		{
			instance = new AboutScreen();
		}
		return instance;
	}

	private AboutScreen()
	{
		frameSprite = Sprite.load("ui.an");
		frameSprite.setAction("biankuang", 0);
		
		titleSprite = Sprite.load("ui.an");
		titleSprite.setAction("guanyu", 0);
		
		backButtonSprite = Sprite.load("quedingfanhui.an");
		backButtonSprite.setAction("qq", 0);
		
		arrowLeftSprite = Sprite.load("ui.an");
		arrowLeftSprite.setAction("jiantou1", 0);
		
		arrowRightSprite = Sprite.load("ui.an");
		arrowRightSprite.setAction("jiantou2", 0);
		
		infoText = "业务名称：原始尖叫-女生也冒险\n运营商：某某科技\n客服电话：00000000\n客服邮箱：service@publisher.example\n版本号:1.0";
	}

	public void paint(Graphics g)
	{
		// set font
		g.setFont(font);

		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		g.setColor(0xAE9F16);
		g.fillRect(60, 80, 120, 160);
		
		titleSprite.draw(g, -65, -15);
		titleSprite.nextFrame();
		
		frameSprite.draw(g, 0, -40);
		frameSprite.nextFrame();
		
		g.setClip(0, 0, screenWidth, screenHeight);

		// break the text at newlines and wherever a line grows wider than 120 pixels
		String text = infoText;
		Vector lines = new Vector();
		int length = text.length();
		String line = "";
		int lineWidth = 0;
		// Every character is assumed to be as wide as this wide glyph plus 1 pixel. With a width
		// of 13, the 10th character brings lineWidth to 130 > 120, so that line ends with 10
		// characters, including the one that crossed the limit.
		int charWidth = font.charWidth('国') + 1;

		for(int i = 0; i < length; i++)
		{
			char c = text.charAt(i);

			if(c == '\n')
			{
				lines.addElement(line);
				line = "";
				lineWidth = 0;
			}
			else
			{
				line = new StringBuffer().append(line).append(c).toString();
				lineWidth += charWidth;

				if(lineWidth > 120)
				{
					lineWidth = 0;
					lines.addElement(line);
					line = "";
				}
				else if(i == length - 1)
				{
					// This flushes the last characters when the text does not end with a newline.
					// A text that does end with '\n' adds no empty line after it, and an empty
					// text yields no lines.
					lineWidth = 0;
					lines.addElement(line);
					line = "";
				}
			}
		}

		String[] infoArray = new String[lines.size()];

		for(int i = 0; i < lines.size(); i++)
		{
			infoArray[i] = (String) lines.elementAt(i);
		}
		lines.removeAllElements();

		g.setColor(0xffffff);
		drawLines(g, infoArray, 50, 90, 160, 20);
		
		backButtonSprite.draw(g, -screenWidth+47, -screenHeight+32);
		backButtonSprite.nextFrame();
		
		arrowLeftSprite.draw(g, -2, -160);
		arrowLeftSprite.nextFrame();
		arrowRightSprite.draw(g, -214, -158);
		arrowRightSprite.nextFrame();
		
	}
	
	private void drawLines(Graphics g, String[] lines, int x, int y, int width, int height)
	{
		int fontHeight = font.getHeight() + 2;
		// The loop below draws numLines + 1 rows. With a fontHeight of 16, 160/16 - 1 = 9, so 10
		// rows are drawn, filling 160 pixels from the scroll position.
		int numLines = 160 / fontHeight - 1;
		// Scrolling can go as far as leaving only the last line at the top of the window.
		maxScrollOffset = lines.length - 1;

		for(int i = scrollOffset; i < lines.length; i++)
		{
			// The x and y passed to drawLines are not used here; rows always start at (50, 90),
			// one fontHeight apart.
			g.drawString(lines[i], 50, 90 + (i - scrollOffset) * fontHeight, Graphics.LEFT | Graphics.TOP);

			if(i == numLines + scrollOffset)
				break;
		}
	}

	public void keyPressed(int keyCode)
	{
		int gameAction = canvas.getGameAction(keyCode);

		if(keyCode == Engine.rightSoftKey)
		{
			// main menu
			MainMenuScreen.getInstance().show(this);
			return;
		}
		else
		{
			// Left or key 4 scrolls back one line and is clamped at 0. Right or key 6 scrolls
			// forward and is clamped at maxScrollOffset.
			if(gameAction == canvas.LEFT || keyCode == canvas.KEY_NUM4)
			{
				if(scrollOffset <= 0)
				{
					scrollOffset = 0;
					return;
				}
				scrollOffset--;
			}
			else if(gameAction == canvas.RIGHT || keyCode == canvas.KEY_NUM6)
			{
				if(scrollOffset >= maxScrollOffset)
				{
					scrollOffset = maxScrollOffset;
					return;
				}
				scrollOffset++;
			}
		}
	}
}

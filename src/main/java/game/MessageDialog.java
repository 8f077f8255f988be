/*
 * A singleton message box drawn over the previous screen. It holds a TextPanel two font lines tall
 * on a black band with a layered border. FIRE scrolls the panel while more text remains. Otherwise
 * it closes and sets okPressed or cancelPressed according to Hero.deathState.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Screen;

public final class MessageDialog extends Screen
{
	private static MessageDialog instance;
	public static boolean okPressed;
	public static boolean cancelPressed;

	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static TextPanel textPanel;

	public static MessageDialog getInstance()
	{
		if(instance == null)
		{
			instance = new MessageDialog();
		}
		return instance;
	}

	private MessageDialog()
	{
	}

	public void show(Screen previous, String info)
	{
		// A new panel is built on each show: 200 pixels wide, two font lines plus 8 tall, with
		// white left-aligned text.
		textPanel = new TextPanel(info, 200, (font.getHeight() << 1) + 8, Graphics.LEFT, font, false);
		textPanel.setTextColor(0xffffff);
		super.show(previous);
	}

	public void paint(Graphics g)
	{
		previousScreen.paint(g);

		// This centres the panel and then lifts it 16 pixels. With a screen height of 320 and a
		// panel height of 40, posY is 124 and the band spans 116 to 172.
		int posY = (screenHeight - textPanel.getHeight()) / 2 - 16;
		GameUtil.tileImage(g, GameUtil.blackImage, 0, posY - 8, screenWidth, textPanel.getHeight() + 16);

		textPanel.paint(g, 20, posY);

		g.setClip(0, 0, screenWidth, screenHeight);

		g.setColor(0x00a0e9);
		// There are five nested rectangles, each inset by 1 pixel. The outermost and innermost use
		// the lighter blue and the middle three the darker one.
		g.drawRect(0, posY - 8, screenWidth - 1, textPanel.getHeight() + 16);
		g.setColor(0x0160a8);
		g.drawRect(1, posY - 7, screenWidth - 3, textPanel.getHeight() + 14);
		g.drawRect(2, posY - 6, screenWidth - 5, textPanel.getHeight() + 12);
		g.drawRect(3, posY - 5, screenWidth - 7, textPanel.getHeight() + 10);
		g.setColor(0x00a0e9);
		g.drawRect(4, posY - 4, screenWidth - 9, textPanel.getHeight() + 8);
	}

	public void keyPressed(int keyCode)
	{
		int gameAction = canvas.getGameAction(keyCode);

		if(gameAction == canvas.FIRE)
		{
			if(textPanel.canScrollDown())
			{
				// Each press advances the panel by two scroll steps.
				textPanel.scrollDown();
				textPanel.scrollDown();
				return;
			}

			else
			{
				close();

				// The flags are set only when deathState is 1 or 2, and they are never cleared
				// here.
				if(Hero.deathState == 1)
				{
					okPressed = true;
				}
				else if(Hero.deathState == 2)
				{
					cancelPressed = true;
				}
			}
		}
	}
}

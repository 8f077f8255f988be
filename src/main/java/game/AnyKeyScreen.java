/*
 * Shows a black screen with a centred white prompt to press any key to go back; any nonzero key
 * closes it and, when music is enabled, restarts playback.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Screen;

public final class AnyKeyScreen extends Screen
{
	private static AnyKeyScreen instance;

	static
	{
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public static AnyKeyScreen getInstance()
	{
		if (instance == null) {
			instance = new AnyKeyScreen();
		}
		return instance;
	}

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(16777215);
		g.drawString("按任意键返回", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
	}

	public final void keyPressed(int keyCode)
	{
		// A key code of 0 is ignored, so only a real key press closes the screen.
		if (keyCode != 0) {
			close();
			if (MusicPlayer.enabled) {
				MusicPlayer.restart();
			}
		}
	}
}

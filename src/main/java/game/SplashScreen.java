/*
 * Startup sequence driven by phase: the game logo is shown for just over 500 ms, then a prompt
 * image is added and a soft key sets music on or off, then the logo animation plays and the main
 * menu opens.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Engine;
import lhq.j2me.game.Screen;

public final class SplashScreen extends Screen {
	private Image logoImage, askImage;
	private Sprite logoSprite;
	/**
	 * 0 is logo only, 1 waits for the music choice, any other value plays the animation; changes
	 * happen only in paint or keyPressed, so timing follows repaints.
	 */
	private int phase = 0;
	private long startTime = 0;

	@Override
	public final void show(Screen previousState) {
		try {
			startTime = System.currentTimeMillis();
			logoSprite = Sprite.load("logo.an");
			logoImage = Image.createImage("/logoGame.png");
			askImage = Image.createImage("/logoAsk.png");
			logoSprite.x = screenWidth / 2;
			logoSprite.y = screenHeight / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.show(previousState);
	}

	@Override
	public final void paint(Graphics g) {
		if (phase == 0) {
			g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			// Checked only when paint runs, so the switch happens on the first repaint after 500
			// ms.
			if (System.currentTimeMillis() - startTime > 500) {
				phase = 1;
			}
		} else if (phase == 1) {
			g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(askImage, screenWidth / 2, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
		} else {
			logoSprite.paint(g, 0, 0);
			logoSprite.nextFrame();
			if (logoSprite.isFinished()) {
				logoImage = null;
				askImage = null;
				// Images and the sprite are released, and 0.mid is started, before the main menu
				// opens with no previous screen.
				Sprite.release(this.logoSprite);
				this.logoSprite = null;
				MusicPlayer.stop();
				MusicPlayer.play("0.mid");
				MainMenuScreen.getInstance().show(null);
			}
		}
	}

	@Override
	public final void keyPressed(int keyCode) {
		if (phase == 1) {
			// Left soft key picks music with logo.mid at volume 100, right soft key picks silence
			// at volume 0; both start the logo action and move to phase 2.
			if (keyCode == Engine.leftSoftKey) {
				MusicPlayer.setVolume(100);
				MusicPlayer.play("logo.mid");
				this.logoSprite.setActionByName("logo", 1);
				MusicPlayer.enabled = true;
				phase = 2;
			} else if (keyCode == Engine.rightSoftKey) {
				MusicPlayer.setVolume(0);
				MusicPlayer.stop();
				this.logoSprite.setActionByName("logo", 1);
				MusicPlayer.enabled = false;
				phase = 2;
			}
		}
	}

	public final void onExit() {
	}
}

/*
 * Sound on/off screen with two looks, chosen by which screen opened it. Opened from the pause or
 * main menu, it animates ui.an sprites, shows soundOnSprite3 only while MusicPlayer.enabled is
 * true, and the left or right key turns music off or on directly. Opened from any other screen, it
 * shows a yes/no music prompt, and either soft key goes on to the main menu with music switched to
 * match the answer.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Engine;
import lhq.j2me.game.Screen;

public final class SoundOptionScreen extends Screen {
	private Sprite backSprite;
	private Sprite arrowUpSprite;
	private Sprite arrowDownSprite;
	/**
	 * Static sprites, reloaded whenever the constructor runs, which the singleton limits to once.
	 */
	private static Sprite soundOnSprite1;
	private static Sprite soundOnSprite2;
	private static Sprite soundOnSprite3;
	private static Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private static SoundOptionScreen instance;

	public static SoundOptionScreen getInstance() {
		if (instance == null) {
			instance = new SoundOptionScreen();
		}
		return instance;
	}

	private SoundOptionScreen() {
		soundOnSprite1 = Sprite.load("ui.an");
		soundOnSprite1.setActionByName("shengyin1", 0);
		soundOnSprite2 = Sprite.load("ui.an");
		soundOnSprite2.setActionByName("shengyin2", 0);
		soundOnSprite3 = Sprite.load("ui.an");
		soundOnSprite3.setActionByName("shengyin3", 0);

		this.backSprite = Sprite.load("quedingfanhui.an");
		this.backSprite.setActionByName("qq", 0);
		this.arrowUpSprite = Sprite.load("ui.an");
		this.arrowUpSprite.setActionByName("jiantou1", 0);
		this.arrowDownSprite = Sprite.load("ui.an");
		this.arrowDownSprite.setActionByName("jiantou2", 0);
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Compared by identity with the two menu singletons.
		if (this.previousScreen == PauseMenuScreen.getInstance() || this.previousScreen == MainMenuScreen.getInstance()) {
			// Each sprite is painted and then advanced one frame per repaint, so animation speed
			// follows the repaint rate.
			soundOnSprite1.paint(g, -5, -10);
			soundOnSprite1.nextFrame();
			soundOnSprite2.paint(g, 0, 0);
			soundOnSprite2.nextFrame();
			if (MusicPlayer.enabled) {
				soundOnSprite3.paint(g, -8, -7);
				soundOnSprite3.nextFrame();
			}
			// Unlike the fixed offsets of the other sprites, this offset depends on the screen
			// size.
			this.backSprite.paint(g, -screenWidth + 47, -screenHeight + 32);
			this.backSprite.nextFrame();
			this.arrowUpSprite.paint(g, -70, -148);
			this.arrowUpSprite.nextFrame();
			this.arrowDownSprite.paint(g, -145, -146);
			this.arrowDownSprite.nextFrame();
		} else {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setFont(labelFont);
			// Labels pass through GameScreen.state as in the pause menu, leaving it holding the
			// last one.
			GameScreen.state = "是否开启音乐";
			drawOutlinedText(g, GameScreen.state, screenWidth / 2, (screenHeight / 2) - 20, 16777215, 11443990, Graphics.HCENTER | Graphics.TOP);
			GameScreen.state = "是";
			drawOutlinedText(g, GameScreen.state, 3, screenHeight - 3, 16777215, 11443990, Graphics.LEFT | Graphics.BOTTOM);
			GameScreen.state = "否";
			drawOutlinedText(g, GameScreen.state, screenWidth - 3, screenHeight - 3, 16777215, 11443990, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	private static void drawOutlinedText(Graphics g, String text, int x, int y, int fillColor, int outlineColor,
			int anchor) {
		// The border is eight copies shifted by one pixel in 11443990, then the text is drawn in
		// white.
		g.setColor(11443990);
		g.drawString(text, x - 1, y - 1, anchor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x - 1, y + 1, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.drawString(text, x + 1, y - 1, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(16777215);
		g.drawString(text, x, y, anchor);
	}

	public final void keyPressed(int keyCode) {
		int gameAction = canvas.getGameAction(keyCode);
		// From either menu the left soft key does nothing; only in prompt mode does it accept,
		// opening the main menu and starting 0.mid if music was off.
		if (keyCode == Engine.leftSoftKey) {
			if (this.previousScreen != PauseMenuScreen.getInstance()) {
				if (this.previousScreen != MainMenuScreen.getInstance()) {
					MainMenuScreen.getInstance().show(this);
					if (!MusicPlayer.enabled) {
						MusicPlayer.enabled = true;
						MusicPlayer.play("0.mid");
					}
				}
			}
		} else if (keyCode == Engine.rightSoftKey) {
			if (this.previousScreen == PauseMenuScreen.getInstance()) {
				PauseMenuScreen.getInstance().show(this);
			} else if (this.previousScreen == MainMenuScreen.getInstance()) {
				MainMenuScreen.getInstance().show(this);
			} else {
				MainMenuScreen.getInstance().show(this);
				if (MusicPlayer.enabled) {
					MusicPlayer.enabled = false;
					MusicPlayer.stop();
				}
			}
		} else if (gameAction == Canvas.LEFT || keyCode == '4') {
			// LEFT or 4 and RIGHT or 6 work in either mode; the enabled checks make a repeated
			// press do nothing.
			if (MusicPlayer.enabled) {
				MusicPlayer.enabled = false;
				MusicPlayer.setVolume(0);
				MusicPlayer.stop();
			}
		} else if (gameAction == Canvas.RIGHT || keyCode == '6') {
			if (!MusicPlayer.enabled) {
				MusicPlayer.enabled = true;
				MusicPlayer.setVolume(60);
				MusicPlayer.play("0.mid");
			}
		}
	}
}

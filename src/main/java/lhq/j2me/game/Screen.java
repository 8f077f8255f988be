package lhq.j2me.game;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game: the one that is current gets the frame's updates,
 * paints and key presses.
 */
public class Screen {
	public static int screenWidth;
	public static int screenHeight;
	public static Screen current;
	public static GameFrame canvas;

	public Screen previousScreen;

	/** Makes this screen current, remembering the one to go back to. */
	public void show(Screen previous) {
		previousScreen = previous;
		// The old screen exits before this one is current and loads. Showing the current screen
		// again does not make it exit.
		if (current != null && current != this) {
			current.onExit();
		}
		current = this;
		loadResources();
	}

	/** Goes back to the previous screen. */
	public void close() {
		// Neither onExit nor loadResources runs. With no previous screen, nothing is current
		// afterwards.
		current = previousScreen;
	}

	public void update() {
	}

	public void paint(Graphics g) {
	}

	public void keyPressed(int keyCode) {
	}

	public void loadResources() {
	}

	public void onExit() {
	}

	/** A script command; true when it has opened a screen. */
	public boolean handleCommand(String command, String[] params) {
		return false;
	}
}

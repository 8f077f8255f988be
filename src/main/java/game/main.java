/*
 * Sets up the game's MIDlet. It stores itself in a static field for quit and configures the engine
 * once with soft-key codes, a 240x320 screen and a SplashScreen as the first view before handing
 * over to the base class. switchScene and resumeScene stop and restart music around the
 * AnyKeyScreen and do nothing while that screen is already current.
 */
package game;

import lhq.j2me.game.Engine;
import lhq.j2me.game.GameFrame;
import lhq.j2me.game.Screen;
import lhq.j2me.game.MIDlhq;

/**
 * main midlet
 *
 */
public class main extends MIDlhq {

	public static main instance;
	
	public main() {
		instance = this;
	}

	public void startApp() {
		// startApp runs again after a pause. An existing frame means setup is done, so the method
		// returns without calling the base startApp again.
		if (Engine.frame != null) return;
		
		Engine.frame = new GameFrame("Qiqita");
		Engine.leftSoftKey = -6;
		Engine.rightSoftKey = -7;
		Screen.screenWidth = 240;
		Screen.screenHeight = 320;

		Engine.firstView = new SplashScreen();
		
		super.startApp();
	}

	public void pauseApp() {
		super.pauseApp();
	}
	
	public static void quit() {
		// The static instance is cleared last, so quit works only once; a second call would find
		// it null.
		instance.destroyApp(true);
		
		instance.notifyDestroyed();
		instance = null;
	}
	
	/**
	 * Stops the music and shows the any-key screen for the current view
	 */
	public final void switchScene() {
		if (Screen.current == AnyKeyScreen.getInstance())
			return;
		
		if (MusicPlayer.enabled) MusicPlayer.stop();
		
		AnyKeyScreen.getInstance().show(Screen.current);
	}
	
	public final void resumeScene() {
		if (Screen.current == AnyKeyScreen.getInstance())
			return;
		
		if (MusicPlayer.enabled) MusicPlayer.restart();
	}
	
}

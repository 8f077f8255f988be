package lhq.j2me.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet of a game: shows Engine.frame and Engine.firstView and runs the loop.
 */
public abstract class MIDlhq extends MIDlet {

	public void startApp() {
		Display.getDisplay(this).setCurrent(Engine.frame);
		// The previous screen is null, so closing the first view leaves no screen current.
		Engine.firstView.show(null);
		// The loop starts only once the first view is current.
		Engine.frame.start(this);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		Engine.frame.stop();
	}

	/** The game is interrupted (the canvas is hidden). */
	public abstract void switchScene();

	/** The canvas is shown again. */
	public abstract void resumeScene();
}

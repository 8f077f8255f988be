package lhq.j2me.game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas and the loop: about 15 frames a second it updates and paints
 * Screen.current and hands it the keys pressed since the last frame.
 */
public class GameFrame extends Canvas implements Runnable {
	/**
	 * Integer division gives 66 ms a frame.
	 */
	private static final int FRAME_MS = 1000 / 15;

	private final Hashtable pressedAt = new Hashtable();
	private final Vector pendingKeys = new Vector();
	private MIDlhq midlet;
	private volatile Thread loop;

	public GameFrame(String title) {
		setTitle(title);
		setFullScreenMode(true);
		Screen.canvas = this;
	}

	public void start(MIDlhq midlet) {
		this.midlet = midlet;
		loop = new Thread(this);
		loop.start();
	}

	public void stop() {
		loop = null;
	}

	public void run() {
		// stop() or a new start() changes loop, so this thread ends after the frame it is in.
		while (loop == Thread.currentThread()) {
			long started = System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			long left = FRAME_MS - (System.currentTimeMillis() - started);
			try {
				// Sleeps at least 1 ms even when a frame runs over: 80 ms of work gives left =
				// -14, so it sleeps 1.
				Thread.sleep(left > 1 ? left : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One frame: the keys pressed since the last one, then the update. */
	synchronized void tick() {
		// Keys go to the screen in press order, all before that frame's update. The lock is shared
		// with keyPressed.
		while (pendingKeys.size() > 0) {
			int keyCode = ((Integer) pendingKeys.elementAt(0)).intValue();
			pendingKeys.removeElementAt(0);
			if (Screen.current != null) {
				Screen.current.keyPressed(keyCode);
			}
		}
		if (Screen.current != null) {
			Screen.current.update();
		}
	}

	protected synchronized void paint(Graphics g) {
		if (Screen.current != null) {
			Screen.current.paint(g);
		}
	}

	/** How long (ms) the key has been held, 0 when it is up. */
	public long getKeyHoldTime(int keyCode) {
		Long since = (Long) pressedAt.get(new Integer(keyCode));
		// The +1 makes a key pressed in this same millisecond report 1, since 0 means up.
		return since == null ? 0 : System.currentTimeMillis() - since.longValue() + 1;
	}

	protected synchronized void keyPressed(int keyCode) {
		pressedAt.put(new Integer(keyCode), new Long(System.currentTimeMillis()));
		pendingKeys.addElement(new Integer(keyCode));
	}

	protected synchronized void keyReleased(int keyCode) {
		pressedAt.remove(new Integer(keyCode));
	}

	protected synchronized void hideNotify() {
		// Cleared so that no key counts as held once the canvas is shown again.
		pressedAt.clear();
		if (midlet != null) {
			midlet.switchScene();
		}
	}

	protected synchronized void showNotify() {
		if (midlet != null) {
			midlet.resumeScene();
		}
	}
}

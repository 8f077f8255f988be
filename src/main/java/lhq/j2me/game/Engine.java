package lhq.j2me.game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game's settings and its script runner. A scene's script for an event is
 * run one command at a time by the attached handler; a command that opens a
 * screen (with the Engine as its previous screen) holds the script until that
 * screen closes back to the Engine.
 */
public class Engine extends Screen {
	public static GameFrame frame;
	public static Screen firstView;
	public static int leftSoftKey;
	public static int rightSoftKey;
	public static Store store = new Store("qiqita");

	private static Engine instance;

	private Scene scene;
	private Screen handler;
	private Vector script;
	private int nextCommand;
	private Screen target;

	public static Engine getInstance() {
		if (instance == null) {
			instance = new Engine();
		}
		return instance;
	}

	/** Scripts come from the scene, commands go to the handler. */
	public void attach(Scene scene, Screen handler) {
		this.scene = scene;
		this.handler = handler;
	}

	/** Runs the script of the event, then shows the screen. */
	public void dispatch(Screen screen, int eventId) {
		target = screen;
		// With no scene attached there is no script, and the screen is shown at once.
		script = scene == null ? null : scene.getScript(eventId);
		nextCommand = 0;
		runScript();
	}

	private void runScript() {
		while (script != null && nextCommand < script.size()) {
			// Advanced before the command runs, so update() resumes with the next command, not the
			// one that opened a screen.
			String[] command = (String[]) script.elementAt(nextCommand++);
			// command[0] is the name and the rest are its params; a command with only a name gets
			// an empty array.
			String[] params = new String[command.length - 1];
			System.arraycopy(command, 1, params, 0, params.length);
			// The script stays set, which is how update() knows to go on once the opened screen
			// closes back here.
			if (handler.handleCommand(command[0], params)) {
				return;
			}
		}
		// Cleared before the show, so a later update() does not run this script again.
		script = null;
		target.show(this);
	}

	/** A screen opened by the script has closed back to the Engine. */
	public void update() {
		// This runs only while the Engine is current, that is after a screen opened with the
		// Engine as its previous screen has closed.
		if (script != null) {
			runScript();
		}
	}

	public void paint(Graphics g) {
		if (handler != null) {
			handler.paint(g);
		}
	}

	/** Key/value pairs kept in a RecordStore, one record of "key=value" lines. */
	public static final class Store {
		private final String name;
		private final Hashtable values = new Hashtable();

		Store(String name) {
			this.name = name;
			try {
				RecordStore rs = RecordStore.openRecordStore(name, true);
				// All pairs live in record 1.
				if (rs.getNumRecords() > 0) {
					String[] lines = Sprite.split(new String(rs.getRecord(1), "UTF-8"), '\n');
					for (int i = 0; i < lines.length; i++) {
						int eq = lines[i].indexOf('=');
						// Lines with no '=' or an empty key are skipped. The value is everything
						// after the first '=', so it may itself hold '='.
						if (eq > 0) {
							values.put(lines[i].substring(0, eq), lines[i].substring(eq + 1));
						}
					}
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				// A store that can't be read starts empty.
				e.printStackTrace();
			}
		}

		public String get(String key) {
			return (String) values.get(key);
		}

		public void put(String key, String value) {
			values.put(key, value);
			StringBuffer text = new StringBuffer();
			// Each put rewrites the whole table, in Hashtable order rather than insertion order.
			for (java.util.Enumeration e = values.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				text.append(k).append('=').append(values.get(k)).append('\n');
			}
			RecordStore rs = null;
			try {
				byte[] data = text.toString().getBytes("UTF-8");
				rs = RecordStore.openRecordStore(name, true);
				// The first write adds record 1, and later writes replace it.
				if (rs.getNumRecords() == 0) {
					rs.addRecord(data, 0, data.length);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (rs != null) {
					try {
						rs.closeRecordStore();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}

package lhq.j2me.game;

import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import game.MainMenuScreen;
import game.main;

/** The emulator's default device, set up as org.microemu.app.Headless does, and the game driven frame by frame. */
public final class Host {
	public static String platformRequest;
	public static final Image screen;

	static {
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent display = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return display; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return Host.class.getResourceAsStream(name); }
			// Records the URL so tests can check it; returning false tells the MIDlet it need not
			// exit first.
			public boolean platformRequest(String url) { platformRequest = url; return false; }
		};
		// "--rms memory" keeps record stores in memory, so saves last across Host.start calls but
		// not across runs.
		new Common(context).initParams(new java.util.ArrayList(Arrays.asList("--rms", "memory")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		// Everything is painted into this 240 by 320 image; pixel reads from it.
		screen = Image.createImage(240, 320);
	}

	/** Starts the game as the emulator does, then stops its loop so that the test drives the frames. */
	public static main start() throws Exception {
		// The old frame loses its link to the previous MIDlet before the new one starts.
		if (Engine.frame != null) {
			java.lang.reflect.Field midlet = GameFrame.class.getDeclaredField("midlet");
			midlet.setAccessible(true);
			midlet.set(Engine.frame, null);
		}
		Engine.frame = null;
		// Cleared so each start begins from the splash with a new main menu.
		Screen.current = null;
		MainMenuScreen.resetInstance();
		main midlet = new main();
		MIDletBridge.setCurrentMIDlet(midlet);
		midlet.startApp();
		// From here on frames run only through Host.frames.
		Engine.frame.stop();
		// Gives threads started by startApp a short real-time start.
		Thread.sleep(150);
		return midlet;
	}

	/** Updates and paints n frames. */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			Engine.frame.tick();
			// Painted after the tick, so pixels show the state just updated.
			Engine.frame.paint(screen.getGraphics());
		}
	}

	/** Presses and releases a key, then runs a frame. */
	public static void press(int keyCode) {
		Engine.frame.keyPressed(keyCode);
		// Released before the frame runs, so the game sees one press, not a held key.
		Engine.frame.keyReleased(keyCode);
		frames(1);
	}

	/** Holds the key down for the frames. */
	public static void hold(int keyCode, int frames) {
		Engine.frame.keyPressed(keyCode);
		frames(frames);
		Engine.frame.keyReleased(keyCode);
	}

	/** The colour on the screen at (x, y). */
	public static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Alpha is dropped so colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	/** Rect n of the sprite's current frame on the map, or null. */
	public static int[] rect(Sprite sprite, int n) {
		return sprite.worldRect(n);
	}

	public static void hide() {
		Engine.frame.hideNotify();
	}

	public static void showAgain() {
		Engine.frame.showNotify();
	}
}

package lhq.j2me.game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A map (.m, UTF-8 text, one item a line, # starts a comment):
 * <pre>
 * size width height
 * layer back|object|front file.an action x y [key=value]...
 * region x y w h kind
 * script event command [param|param...]
 * </pre>
 * A layer is a sprite with properties; the key "flags" lists its flags
 * (0 blocker, 2 platform) and "name" names it. Object layers and the sprites
 * added later are drawn between the back and the front layers. A region's
 * kind is 0 wall, 2 floor, 300 a place to stand again after a fall, else the
 * event it starts. An event's script is its commands in file order.
 */
public class Scene {
	public int cameraX;
	public int cameraY;

	private int width;
	private int height;
	private String[][] layerItems;
	private Sprite[] layers;
	private Hashtable[] properties;
	private int pending;
	private final Vector sprites = new Vector();
	private final Vector back = new Vector();
	private final Vector front = new Vector();
	private int[][] regions;
	private final Hashtable scripts = new Hashtable();
	private int[] hitRect;

	public Scene(String name) {
		load("/" + name);
	}

	public Scene(String pkg, String name) {
		load("/" + pkg + "/" + name);
	}

	private void load(String path) {
		String text = Sprite.readText(path);
		// A map that can't be read acts as empty, with no size, layers, regions or scripts.
		String[] lines = Sprite.split(text == null ? "" : text, '\n');
		Vector layerList = new Vector();
		Vector regionList = new Vector();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			// Fields are split on single spaces, so two spaces give an empty field. Blank and #
			// lines match no keyword and are skipped.
			String[] item = Sprite.split(line, ' ');
			if ("size".equals(item[0])) {
				width = Integer.parseInt(item[1]);
				height = Integer.parseInt(item[2]);
			} else if ("layer".equals(item[0])) {
				layerList.addElement(item);
			} else if ("region".equals(item[0])) {
				regionList.addElement(Sprite.toInts(item, 1));
			} else if ("script".equals(item[0])) {
				// Index 7 is just past "script ", and start is the space after the command name.
				// For "script 5 talk a|b" params are {"a", "b"}; for "script 5 talk" there are
				// none.
				int start = line.indexOf(' ', line.indexOf(' ', 7) + 1);
				String[] params = start < 0 ? new String[0] : Sprite.split(line.substring(start + 1), '|');
				String[] command = new String[params.length + 1];
				command[0] = item[2];
				System.arraycopy(params, 0, command, 1, params.length);
				// The commands of one event pile up in file order.
				Integer event = Integer.valueOf(item[1]);
				if (scripts.get(event) == null) {
					scripts.put(event, new Vector());
				}
				((Vector) scripts.get(event)).addElement(command);
			}
		}
		layerItems = new String[layerList.size()][];
		layerList.copyInto(layerItems);
		layers = new Sprite[layerItems.length];
		properties = new Hashtable[layerItems.length];
		// Lowered by getLayer each time a layer is first taken in.
		pending = layers.length;
		regions = new int[regionList.size()][];
		regionList.copyInto(regions);
	}

	public int getLayerCount() {
		return layers.length;
	}

	/** The layer's sprite, taken in from its animation file the first time it is asked for. */
	public Sprite getLayer(int i) {
		// A layer whose file can't be read stays null and is tried again on every call, and
		// pending is not lowered.
		if (layers[i] == null) {
			String[] item = layerItems[i];
			Sprite layer = Sprite.load(item[2]);
			if (layer == null) {
				return null;
			}
			layer.setActionByName(item[3], 0);
			layer.x = Integer.parseInt(item[4]);
			layer.y = Integer.parseInt(item[5]);
			properties[i] = new Hashtable();
			for (int j = 6; j < item.length; j++) {
				int eq = item[j].indexOf('=');
				// Every property must hold '='.
				properties[i].put(item[j].substring(0, eq), item[j].substring(eq + 1));
			}
			String flags = (String) properties[i].get("flags");
			for (int j = 0; flags != null && j < flags.length(); j++) {
				if (flags.charAt(j) != ',') {
					// Each flag is one digit from 0 to 9, commas between: "0,2" sets bits 0 and 2,
					// giving 5.
					layer.flags |= 1 << (flags.charAt(j) - '0');
				}
			}
			layer.setName((String) properties[i].get("name"));
			layers[i] = layer;
			pending--;
			// Layers join their draw list in the order they are first asked for, not in file
			// order.
			if ("back".equals(item[1])) {
				back.addElement(layer);
			} else if ("front".equals(item[1])) {
				front.addElement(layer);
			} else {
				sprites.addElement(layer);
			}
		}
		return layers[i];
	}

	public String getProperty(int layer, String key) {
		getLayer(layer);
		// getLayer runs first so the properties exist. The result is null while the layer file
		// can't be read.
		return properties[layer] == null ? null : (String) properties[layer].get(key);
	}

	/** How many layers have not been taken in yet. */
	public int getPendingCount() {
		return pending;
	}

	public Vector getSprites() {
		return sprites;
	}

	public void add(Sprite sprite) {
		// A sprite is held once; adding it again does nothing.
		if (sprite != null && !sprites.contains(sprite)) {
			sprites.addElement(sprite);
		}
	}

	public void addSprite(Sprite sprite) {
		add(sprite);
	}

	public void addActor(Sprite sprite) {
		add(sprite);
	}

	public void remove(Sprite sprite) {
		sprites.removeElement(sprite);
	}

	public void removeSprite(Sprite sprite) {
		remove(sprite);
	}

	public void removeActor(Sprite sprite) {
		remove(sprite);
	}

	public void drawBackground(Graphics g) {
		draw(g, back);
	}

	/** Draws the object layers and the added sprites, and advances them. */
	public void drawObjects(Graphics g) {
		draw(g, sprites);
	}

	public void drawForeground(Graphics g) {
		draw(g, front);
	}

	private void draw(Graphics g, Vector list) {
		for (int i = 0; i < list.size(); i++) {
			Sprite s = (Sprite) list.elementAt(i);
			s.draw(g, cameraX, cameraY);
			// Drawing also advances the animation, so a list drawn twice in a frame plays twice as
			// fast.
			s.nextFrame();
		}
	}

	/** Moves the camera, kept inside the map. */
	public void setCamera(int x, int y) {
		// Kept in [0, width - screenWidth]: width 2400 and screen 240 turn x 2300 into 2160. On a
		// map narrower than the screen this gives 0.
		cameraX = Math.max(0, Math.min(x, width - Screen.screenWidth));
		cameraY = Math.max(0, Math.min(y, height - Screen.screenHeight));
	}

	public void setViewPosition(int x, int y) {
		setCamera(x, y);
	}

	/** The map's width. */
	public int getScrollLimit() {
		return width;
	}

	/** The regions {x, y, w, h, kind}. */
	public int[][] getRegions() {
		return regions;
	}

	/** Whether that rect of the sprite meets a region of that kind; out gets the overlap. */
	public boolean collides(Sprite sprite, int rect, int kind, int[] out) {
		int[] r = sprite.worldRect(rect);
		for (int i = 0; i < regions.length; i++) {
			int[] region = regions[i];
			// The first matching region in file order wins. A miss leaves hitRect as it was.
			if (region[4] == kind && Sprite.overlap(r, region[0], region[1], region[2], region[3], out)) {
				hitRect = region;
				return true;
			}
		}
		return false;
	}

	public boolean checkTiles(Sprite sprite, int rect, int kind, int[] out) {
		return collides(sprite, rect, kind, out);
	}

	public boolean collidesWithMap(Sprite sprite, int rect, int kind, int[] out) {
		return collides(sprite, rect, kind, out);
	}

	/** The region last hit. */
	public int[] getHitRect() {
		return hitRect;
	}

	public int[] getLastCollisionRect() {
		return getHitRect();
	}

	/** The event of the region that rect of the sprite meets, or -1. */
	public int findEventId(Sprite sprite, int rect, int[] out) {
		int[] r = sprite.worldRect(rect);
		for (int i = 0; i < regions.length; i++) {
			int[] region = regions[i];
			// Kinds 0, 2 and 300 are never events. The first event region in file order is
			// returned.
			if (region[4] != 0 && region[4] != 2 && region[4] != 300
					&& Sprite.overlap(r, region[0], region[1], region[2], region[3], out)) {
				return region[4];
			}
		}
		return -1;
	}

	/** The commands of an event {name, params...}, or null. */
	Vector getScript(int eventId) {
		return (Vector) scripts.get(new Integer(eventId));
	}

	public void dispose() {
		sprites.removeAllElements();
		back.removeAllElements();
		front.removeAllElements();
		// The layers array and the regions stay, but layers dropped here are not put back by
		// getLayer.
		scripts.clear();
	}

	/** Drops the animation file from the shared cache. */
	public static void release(String file) {
		Sprite.release(file);
	}
}

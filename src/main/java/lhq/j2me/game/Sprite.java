package lhq.j2me.game;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite drawn at (x, y). Its animation file (.an, UTF-8 text, one
 * item a line, # starts a comment) is loaded once and shared:
 * <pre>
 * image hero.png
 * frame sx sy w h ox oy dx dy [r rx ry rw rh]...
 * action name frame frame ...
 * </pre>
 * A frame is the part (sx, sy, w, h) of the image drawn at (x + ox, y + oy),
 * with a move (dx, dy) and collision rects r: 0 body, 1 attack, 2 feet.
 * The frames are numbered from 0 in file order; an action lists them.
 */
public class Sprite {
	/**
	 * Keyed by file name; every sprite of one file shares its Frames and images.
	 */
	private static final Hashtable cache = new Hashtable();
	private static final Random rand = new Random();

	public int x;
	public int y;
	/** The current frame of the action. */
	public int frame;
	/** Added to y when drawn. */
	public int offsetY;
	/** Whether its last draw was inside the screen. */
	public boolean active;
	/** Drawn mirrored. */
	public boolean flipped;

	private final Frames frames;
	private String name;
	int flags;
	/**
	 * -1 means no action: nothing is drawn and nextFrame does nothing.
	 */
	private int action = -1;
	private int loops;
	private int played;
	private boolean finished;
	private int nextAction = -1;
	private int nextLoops;
	private final int[] move = new int[2];

	/** The shared content of an animation file. */
	public static final class Frames {
		public Image[] images;
		String file;
		int[][] frames = new int[0][];
		String[] actionNames = new String[0];
		int[][] actions = new int[0][];
	}

	private Sprite(Frames frames) {
		this.frames = frames;
	}

	/** The animation file, or null when it can't be read. */
	public static Sprite load(String file) {
		Frames f = (Frames) cache.get(file);
		if (f == null) {
			String text = readText("/" + file);
			if (text == null) {
				return null;
			}
			// A file that fails to parse is not cached, so it is read again on the next load.
			f = parse(file, text);
			if (f == null) {
				return null;
			}
			cache.put(file, f);
		}
		return new Sprite(f);
	}

	private static Frames parse(String file, String text) {
		Frames f = new Frames();
		f.file = file;
		Vector frameList = new Vector();
		Vector names = new Vector();
		Vector actionList = new Vector();
		String[] lines = split(text, '\n');
		try {
			for (int i = 0; i < lines.length; i++) {
				String[] item = split(lines[i].trim(), ' ');
				if ("image".equals(item[0])) {
					// An image that can't be loaded leaves images as {null}, and draw then draws
					// nothing.
					f.images = loadFrames(item[1]).images;
				} else if ("frame".equals(item[0])) {
					frameList.addElement(toInts(item, 1));
				} else if ("action".equals(item[0])) {
					names.addElement(item[1]);
					// An action's numbers are indexes into frames.
					actionList.addElement(toInts(item, 2));
				}
			}
		} catch (Exception e) {
			System.out.println(file + " load error: " + e);
			return null;
		}
		f.frames = new int[frameList.size()][];
		frameList.copyInto(f.frames);
		f.actionNames = new String[names.size()];
		names.copyInto(f.actionNames);
		f.actions = new int[actionList.size()][];
		actionList.copyInto(f.actions);
		return f;
	}

	static int[] toInts(String[] item, int from) {
		int[] values = new int[item.length - from];
		for (int i = 0; i < values.length; i++) {
			values[i] = Integer.parseInt(item[from + i]);
		}
		return values;
	}

	/** A resource as UTF-8 text, or null when it can't be read. */
	static String readText(String path) {
		try {
			InputStream in = Sprite.class.getResourceAsStream(path);
			if (in == null) {
				return null;
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** An image of the class path root, as images[0]. */
	public static Frames loadFrames(String png) {
		Frames f = new Frames();
		try {
			f.images = new Image[] { Image.createImage(png.startsWith("/") ? png : "/" + png) };
		} catch (Exception e) {
			System.out.println(png + " load error");
			f.images = new Image[1];
		}
		return f;
	}

	public static Frames loadImages(String png) {
		return loadFrames(png);
	}

	/** Drops the sprite's animation file from the cache. */
	public static void release(Sprite sprite) {
		if (sprite != null) {
			// Sprites already made keep their Frames; only later loads read the file again.
			cache.remove(sprite.getFileName());
		}
	}

	static void release(String file) {
		cache.remove(file);
	}

	public Sprite copy() {
		// Shares the Frames. played, finished and the next action start fresh in the copy.
		Sprite s = new Sprite(frames);
		s.x = x;
		s.y = y;
		s.offsetY = offsetY;
		s.flipped = flipped;
		s.flags = flags;
		s.name = name;
		s.action = action;
		s.frame = frame;
		s.loops = loops;
		return s;
	}

	public String getFileName() {
		return frames.file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** A flag of a map layer: 0 blocker, 2 platform. */
	public boolean hasFlag(int flag) {
		// Flags run from 0 to 31.
		return (flags & (1 << flag)) != 0;
	}

	public int findAction(String actionName) {
		for (int i = 0; i < frames.actionNames.length; i++) {
			if (frames.actionNames[i].equals(actionName)) {
				return i;
			}
		}
		return -1;
	}

	public int getActionIndex(String actionName) {
		return findAction(actionName);
	}

	public int getAnimIndex(String actionName) {
		return findAction(actionName);
	}

	/**
	 * Starts the action from its first frame: loops 0 repeats for ever, n plays it n times.
	 * The action that is already set goes on as it is.
	 */
	public void setAction(int action, int loops) {
		// Setting the action that is already set keeps its frame, loop count and next action.
		if (action == this.action) {
			return;
		}
		this.action = action;
		this.loops = loops;
		frame = 0;
		played = 0;
		finished = false;
		// Any new action drops a pending next action.
		nextAction = -1;
	}

	public void setActionId(int action, int loops) {
		setAction(action, loops);
	}

	public void setAnim(int action, int loops) {
		setAction(action, loops);
	}

	public void setActionByName(String actionName, int loops) {
		setAction(findAction(actionName), loops);
	}

	public void setAction(String actionName, int loops) {
		setActionByName(actionName, loops);
	}

	public void setAnimByName(String actionName, int loops) {
		setActionByName(actionName, loops);
	}

	public void play(String actionName, int loops) {
		setActionByName(actionName, loops);
	}

	/** The action that follows when the current one ends. */
	public void setNextAction(int action, int loops) {
		nextAction = action;
		nextLoops = loops;
	}

	public int getAction() {
		return action;
	}

	public int getActionId() {
		return getAction();
	}

	public int getAnim() {
		return getAction();
	}

	public boolean isActionFinished() {
		return finished;
	}

	public boolean isFinished() {
		return isActionFinished();
	}

	public boolean isActionDone() {
		return isActionFinished();
	}

	public boolean isAnimDone() {
		return isActionFinished();
	}

	public int getFrame() {
		return frame;
	}

	public void nextFrame() {
		if (action < 0 || finished) {
			return;
		}
		// An action of 3 frames with loops 2 plays 0,1,2,0,1,2, then stays on frame 2 with
		// finished set.
		if (++frame < frames.actions[action].length) {
			return;
		}
		if (loops > 0 && ++played >= loops) {
			if (nextAction >= 0) {
				// starts over, even when it is the action that has just ended
				action = -1;
				setAction(nextAction, nextLoops);
			} else {
				// Held on the last frame.
				frame--;
				finished = true;
			}
		} else {
			frame = 0;
		}
	}

	private int[] currentFrame() {
		// This also covers the -1 that findAction gives for an unknown name.
		if (action < 0 || action >= frames.actions.length) {
			return null;
		}
		return frames.frames[frames.actions[action][frame]];
	}

	/** The current frame's move {dx, dy}. */
	public int[] getFrameOffset() {
		int[] f = currentFrame();
		// A mirrored sprite moves the other way in x.
		move[0] = f == null ? 0 : flipped ? -f[6] : f[6];
		move[1] = f == null ? 0 : f[7];
		return move;
	}

	/** Rect n of the current frame {x, y, w, h}, relative to the position, or null. */
	private int[] rect(int n) {
		int[] f = currentFrame();
		// The rects are groups of 5 ints from index 8: id, x, y, w, h. An incomplete last group is
		// ignored.
		for (int i = 8; f != null && i + 4 < f.length; i += 5) {
			if (f[i] == n) {
				// Mirrored about x: a rect at x 4 with w 10 becomes x -14, spanning -14 to -4.
				int rx = flipped ? -f[i + 1] - f[i + 3] : f[i + 1];
				return new int[] { rx, f[i + 2], f[i + 3], f[i + 4] };
			}
		}
		return null;
	}

	/** The current frame's rect 2, relative to the position. */
	public int[] getCollisionRect() {
		return rect(2);
	}

	/** Rect n of the current frame on the map, or null. */
	int[] worldRect(int n) {
		// rect returns a new array on every call, so shifting it here changes nothing shared.
		int[] r = rect(n);
		if (r != null) {
			r[0] += x;
			r[1] += y;
		}
		return r;
	}

	/** Whether rect ra of a meets rect rb of b; out gets the overlap {x, y, w, h}. */
	public static boolean collides(Sprite a, int ra, Sprite b, int rb, int[] out) {
		if (a == null || b == null) {
			return false;
		}
		int[] r = b.worldRect(rb);
		return r != null && overlap(a.worldRect(ra), r[0], r[1], r[2], r[3], out);
	}

	public static boolean collide(Sprite a, int ra, Sprite b, int rb, int[] out) {
		return collides(a, ra, b, rb, out);
	}

	public static boolean hitTest(Sprite a, int ra, Sprite b, int rb, int[] out) {
		return collides(a, ra, b, rb, out);
	}

	static boolean overlap(int[] r, int x, int y, int w, int h, int[] out) {
		if (r == null) {
			return false;
		}
		int left = Math.max(r[0], x);
		int top = Math.max(r[1], y);
		int right = Math.min(r[0] + r[2], x + w);
		int bottom = Math.min(r[1] + r[3], y + h);
		// Rects that only touch don't meet: a shared side gives a width of 0.
		if (left >= right || top >= bottom) {
			return false;
		}
		if (out != null) {
			out[0] = left;
			out[1] = top;
			out[2] = right - left;
			out[3] = bottom - top;
		}
		return true;
	}

	/** Draws the current frame at (x - camX, y - camY + offsetY). */
	public void draw(Graphics g, int camX, int camY) {
		int[] f = currentFrame();
		// The clip is reset even when nothing is drawn.
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		if (f == null || frames.images == null || frames.images[0] == null) {
			return;
		}
		int left = x - camX + (flipped ? -f[4] - f[2] : f[4]);
		int top = y - camY + offsetY + f[5];
		// This is left as it was when the early return above is taken.
		active = left < Screen.screenWidth && left + f[2] > 0 && top < Screen.screenHeight && top + f[3] > 0;
		g.drawRegion(frames.images[0], f[0], f[1], f[2], f[3],
				flipped ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR
						: javax.microedition.lcdui.game.Sprite.TRANS_NONE,
				left, top, Graphics.TOP | Graphics.LEFT);
	}

	public void paint(Graphics g, int camX, int camY) {
		draw(g, camX, camY);
	}

	/** A random number from min to max, both included. */
	public static int random(int min, int max) {
		// The order of the bounds doesn't matter: random(5, 2) gives 2 to 5.
		return Math.min(min, max) + rand.nextInt(Math.abs(max - min) + 1);
	}

	public static int abs(int value) {
		return value < 0 ? -value : value;
	}

	/** The sine of the angle in degrees, times 10000. */
	public static int sin(int degrees) {
		// Rounded half up: sin(30) is 5000, sin(90) is 10000 and sin(-90) is -10000.
		return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 10000 + 0.5);
	}

	public static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		// Every separator splits, so "a||b" gives {"a", "", "b"} and "" gives {""}. The result is
		// never empty.
		for (int i; (i = text.indexOf(separator, start)) != -1; start = i + 1) {
			parts.addElement(text.substring(start, i));
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}

/*
 * Checks the engine classes on their own with the test resources t.an and t.m: sprite action
 * timing, mirroring and collision, scene layers, camera and regions, script dispatch that waits on
 * an opened screen, and the store. The static block runs before any test so the emulator device
 * exists and the screen size the camera clamp uses is fixed at 240 by 320.
 */
package lhq.j2me.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The engine's rules that the game's jobs rest on. */
public class EngineTest {
	static {
		// Touching Host.screen runs Host's static initialiser, which sets up the emulator device.
		Host.screen.getWidth();
		Screen.screenWidth = 240;
		Screen.screenHeight = 320;
	}

	@Test
	public void actionsLoopTheirCountThenFinishOrGoOnToTheNext() {
		Sprite s = Sprite.load("t.an");
		// Two loops of action a finish on the fourth frame, at frame 1, so the action has two
		// frames; with loop count 0 it never finishes.
		s.setActionByName("a", 2);
		for (int i = 0; i < 3; i++) {
			s.nextFrame();
		}
		assertFalse(s.isActionFinished());
		s.nextFrame();
		assertTrue(s.isActionFinished());
		assertEquals(1, s.getFrame());
		s.setActionByName("a", 1);
		assertTrue(s.isActionFinished());
		s.setAction(1, 1);
		// The queued next action takes over when action 1 ends, after one frame.
		s.setNextAction(0, 0);
		s.nextFrame();
		assertEquals(0, s.getAction());
		for (int i = 0; i < 5; i++) {
			s.nextFrame();
		}
		assertFalse(s.isActionFinished());
		s.setAction(1, 1);
		s.setAction(0, 1);
		s.setNextAction(0, 1);
		s.nextFrame();
		s.nextFrame();
		assertEquals(0, s.getFrame());
		assertArrayEquals(new int[] { -4, -2, 8, 4 }, s.getCollisionRect());
		// A missing file gives null.
		assertNull(Sprite.load("missing.an"));
	}

	@Test
	public void mirroringTurnsRectsAndMovesAndCollisionsGiveTheOverlap() {
		Sprite a = Sprite.load("t.an");
		a.setActionByName("a", 0);
		Sprite b = a.copy();
		b.x = 8;
		int[] out = new int[4];
		assertTrue(Sprite.collides(a, 0, b, 0, out));
		assertArrayEquals(new int[] { 3, -10, 2, 10 }, out);
		// Flipping negates the frame offset, 3 to -3, while the rect from -4 wide 8 stays as it
		// is, being symmetric about x 0.
		assertEquals(3, a.getFrameOffset()[0]);
		b.flipped = true;
		assertEquals(-3, b.getFrameOffset()[0]);
		assertArrayEquals(new int[] { -4, -2, 8, 4 }, b.getCollisionRect());
		b.x = 20;
		b.setActionByName("b", 0);
		// Rect 1 of b at x 20 misses rect 0 of a, but at x 12 it meets it.
		assertFalse(Sprite.collides(a, 0, b, 1, null));
		b.x = 12;
		assertTrue(Sprite.collides(a, 0, b, 1, null));
		assertFalse(Sprite.collides(a, 1, b, 0, null));
	}

	@Test
	public void aSceneHoldsLayersRegionsAndACameraInsideTheMap() {
		Scene scene = new Scene("t.m");
		assertEquals(2, scene.getLayerCount());
		Sprite layer = scene.getLayer(1);
		assertEquals("3", scene.getProperty(1, "speed"));
		assertTrue(layer.hasFlag(0) && layer.hasFlag(2) && !layer.hasFlag(1));
		assertEquals("n", layer.getName());
		// One sprite is pending until getSprites() adds layer 1, not layer 0, and clears the
		// count.
		assertEquals(1, scene.getPendingCount());
		assertTrue(scene.getSprites().contains(layer));
		assertFalse(scene.getSprites().contains(scene.getLayer(0)));
		assertEquals(0, scene.getPendingCount());
		// The camera is clamped inside the map: x 1000 becomes 360 with a 240-wide screen, and y
		// -5 becomes 0.
		scene.setCamera(1000, -5);
		assertEquals(360, scene.cameraX);
		assertEquals(0, scene.cameraY);

		Sprite s = Sprite.load("t.an");
		s.setActionByName("a", 0);
		s.x = 260;
		s.y = 300;
		assertTrue(scene.collides(s, 2, 2, null));
		assertEquals(300, scene.getHitRect()[1]);
		assertFalse(scene.collides(s, 0, 0, null));
		assertEquals(-1, scene.findEventId(s, 2, null));
		s.x = 210;
		s.y = 260;
		// At (210, 260) the sprite is over region event 1001, and -1 means none.
		assertEquals(1001, scene.findEventId(s, 2, null));
		s.x = 104;
		assertTrue(scene.collides(s, 0, 0, null));
	}

	@Test
	public void aScriptWaitsForTheScreenItOpensThenShowsItsScreen() {
		final Vector said = new Vector();
		final Screen dialog = new Screen();
		// An "open" command shows the dialog and returns true, which pauses the script; any other
		// command records its last param and returns false.
		Screen game = new Screen() {
			public boolean handleCommand(String command, String[] params) {
				if ("open".equals(command)) {
					dialog.show(Engine.getInstance());
					return true;
				}
				said.addElement(params[params.length - 1]);
				return false;
			}
		};
		Engine.getInstance().attach(new Scene("t.m"), game);
		Engine.getInstance().dispatch(game, 5);
		assertEquals(1, said.size());
		assertEquals("world", said.elementAt(0));
		assertSame(dialog, Screen.current);
		dialog.close();
		// After the dialog closes, update() resumes the script, which records "again" and shows
		// the game screen, with the engine as its previous screen.
		Engine.getInstance().update();
		assertEquals("again", said.elementAt(1));
		assertSame(game, Screen.current);
		assertSame(Engine.getInstance(), game.previousScreen);
		Engine.getInstance().dispatch(dialog, 6);
		assertSame(dialog, Screen.current);
	}

	@Test
	public void theStoreKeepsItsValuesForTheNextStart() {
		Engine.store.put("mapfile", "m004.m");
		// A second Store opened under the same name reads the value written through Engine.store.
		assertEquals("m004.m", new Engine.Store("qiqita").get("mapfile"));
	}
}

/*
 * Tests drive FlyMidlet through MicroEmulator's headless launcher by sending key events to the
 * current display, then check which screen is shown, the pixels painted, the URLs requested or the
 * GameScreen's fields. Each test launches the MIDlet afresh in start(). press() keeps each test in
 * step with the event thread. The static requests list, filled by a Message listener, is shared by
 * all tests and cleared at each launch.
 */
package fly;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** The menu's and the game's jobs, run from FlyMidlet in MicroEmulator's headless launcher. */
public class FlyMidletTest {
	/** The URLs the MIDlet asked the device to open. */
	private static final List<String> requests = new Vector<String>();

	static {
		// Keeps the last space-separated word of every message, at any level; the tests expect
		// that word to be the requested URL.
		Message.addListener((level, title, text, throwable) ->
				requests.add(text.substring(text.lastIndexOf(' ') + 1)));
	}

	private FlyMidlet midlet;

	private DisplayAccess display;

	@Before
	public void start() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "fly.FlyMidlet"});
		midlet = (FlyMidlet) MIDletBridge.getMIDletAccess().midlet;
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// With no key, press only waits for the launch's queued events, so any requests made at
		// startup are cleared next.
		press(0);
		requests.clear();
	}

	/** Presses the key of a game action, if any, and waits until the device has handled it. */
	private void press(int gameAction) throws Exception {
		if (gameAction != 0) {
			display.keyPressed(((Canvas) display.getCurrent()).getKeyCode(gameAction));
		}
		// A second round also lets anything queued while the first round's events were handled,
		// such as a repaint, run before the test checks.
		for (int round = 0; round < 2; round++) {
			CountDownLatch done = new CountDownLatch(1);
			display.getDisplay().callSerially(done::countDown);
			done.await();
		}
	}

	/** Waits up to 5 seconds for a condition. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 100 tries of 50 ms give the 5-second limit; the final assert reports the condition as it
		// stands after the last wait.
		for (int tries = 0; !condition.getAsBoolean() && tries < 100; tries++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Paints the menu on the 176x220 screen and returns the one item in gold. */
	private int selected() {
		Image screen = Image.createImage(176, 220);
		display.paint(screen.getGraphics());
		int[] rgb = new int[176 * 220];
		screen.getRGB(rgb, 0, 176, 0, 0, 176, 220);
		// The bottom-right pixel must be black.
		assertEquals("background", 0, rgb[rgb.length - 1] & 0xffffff);
		int gold = -1;
		boolean white = false;
		for (int i = 0; i < rgb.length; i++) {
			white |= rgb[i] == 0xffffffff;
			// Row i/176, minus a 23-pixel top offset, divided by an 18-pixel item height gives the
			// item; row 41 maps to (41-23)/18 = 1. All gold pixels must fall in one item.
			int item = (i / 176 - 23) / 18;
			if (rgb[i] == 0xffffd700) {
				assertTrue(gold == -1 || gold == item);
				gold = item;
			}
		}
		assertTrue(white);
		return gold;
	}

	@Test
	public void launchShowsTheMenuFullScreenWithStartGameInGold() {
		assertTrue(display.getCurrent() instanceof MenuScreen);
		assertTrue(display.isFullScreenMode());
		assertEquals(0, selected());
	}

	@Test
	public void navigationWrapsAtBothEnds() throws Exception {
		press(Canvas.DOWN);
		assertEquals(1, selected());
		press(Canvas.UP);
		press(Canvas.UP);
		// From item 1, the first UP reaches 0 and the second wraps to 9, the last item.
		assertEquals(9, selected());
		press(Canvas.DOWN);
		// DOWN from 9 wraps to item 0; the test expects the raw 0 key to leave the selection
		// there.
		display.keyPressed(Canvas.KEY_NUM0);
		press(0);
		assertEquals(0, selected());
	}

	@Test
	public void portalItemsAndMoreRequestTheirPages() throws Exception {
		MenuScreen.homeUrl = "http://home.portal.example";
		// Waiting for the list to grow by exactly one after each FIRE ties each URL to its item,
		// in order.
		for (int item = 1; item <= 8; item++) {
			final int count = item;
			press(Canvas.DOWN);
			press(Canvas.FIRE);
			waitFor(() -> requests.size() == count);
		}
		assertEquals(Arrays.asList("http://gamemoreurl.portal.example", "http://gamechaturl.portal.example",
				"http://gamemusicurl.portal.example", "http://game18url.portal.example",
				"http://friendrdr.portal.example", "http://portalrdr.portal.example",
				"http://votingrdr.portal.example", MenuScreen.homeUrl), requests);
	}

	@Test
	public void quitEndsTheMidlet() throws Exception {
		press(Canvas.UP);
		display.keyPressed(((Canvas) display.getCurrent()).getKeyCode(Canvas.FIRE));
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void startGameFliesUntilACrashBringsBackTheMenu() throws Exception {
		press(Canvas.FIRE);
		GameScreen game = (GameScreen) display.getCurrent();
		int planeY = game.planeY;
		press(Canvas.DOWN);
		assertEquals(planeY + GameScreen.PLANE_STEP, game.planeY);
		press(Canvas.UP);
		// UP restored the starting height, so an obstacle at that height touches the plane when it
		// reaches PLANE_X.
		game.obstacleY = planeY;
		waitFor(() -> display.getCurrent() instanceof MenuScreen);
		press(Canvas.FIRE);
		assertNotSame(game, display.getCurrent());
		game = (GameScreen) display.getCurrent();
		midlet.destroyApp(true);
		Thread.sleep(100);
		int obstacleX = game.obstacleX;
		Thread.sleep(100);
		assertEquals("destroyApp stops the flight", obstacleX, game.obstacleX);
	}

	@Test
	public void passedObstacleScoresAndTouchedOneEndsTheFlight() throws Exception {
		press(Canvas.FIRE);
		GameScreen game = (GameScreen) display.getCurrent();
		// With the ticker gone, only the test's own callSerially calls move the obstacle.
		game.stop();
		for (int i = 0; i < 15; i++) {
			press(Canvas.UP);
		}
		assertEquals("the plane stays on the screen", 0, game.planeY);
		for (int i = 0; i < 100 && display.getCurrent() == game; i++) {
			// With planeY 0, obstacleY 10 lies just below the plane, so the first obstacle passes
			// after 47 ticks on the 176-pixel width. At score 1, obstacleY 9 overlaps the plane,
			// so the next obstacle crashes after 40 ticks. That is 87 ticks, within the 100.
			game.obstacleY = GameScreen.PLANE_SIZE - game.score;
			display.getDisplay().callSerially(game);
			press(0);
		}
		assertEquals(1, game.score);
		assertTrue(display.getCurrent() instanceof MenuScreen);
	}
}

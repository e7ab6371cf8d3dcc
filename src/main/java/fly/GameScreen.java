package fly;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** One flight: the plane dodges obstacles that come in from the right. */
public final class GameScreen extends Canvas implements Runnable {
	/** The plane's fixed x, its size and its step on a key. */
	static final int PLANE_X = 10, PLANE_SIZE = 10, PLANE_STEP = 8;

	/** The obstacle's size and its step on a tick. */
	static final int OBSTACLE_WIDTH = 12, OBSTACLE_HEIGHT = 40, OBSTACLE_STEP = 4;

	private final FlyMidlet midlet;

	private final Random random = new Random();

	/** The thread that ticks; null while the screen is hidden. */
	private volatile Thread ticker;

	/** The positions and the points scored. */
	int planeY, obstacleX, obstacleY, score;

	/**
	 * Create the game screen with the plane at mid height and the first obstacle
	 */
	public GameScreen(FlyMidlet midlet) {
		super();
		setFullScreenMode(true);
		this.midlet = midlet;
		planeY = (getHeight() - PLANE_SIZE) / 2;
		newObstacle();
	}

	/** Brings the next obstacle in at the right edge at a random height. */
	private void newObstacle() {
		obstacleX = getWidth();
		obstacleY = random.nextInt(getHeight() - OBSTACLE_HEIGHT + 1);
	}

	/**
	 * One tick, run serially on the display's event thread: moves the obstacle a step; a passed
	 * one scores, a touched one ends the flight.
	 */
	public void run() {
		obstacleX -= OBSTACLE_STEP;
		if (obstacleX + OBSTACLE_WIDTH <= 0) {
			score++;
			newObstacle();
		} else if (obstacleX < PLANE_X + PLANE_SIZE && obstacleX + OBSTACLE_WIDTH > PLANE_X
				&& obstacleY < planeY + PLANE_SIZE && obstacleY + OBSTACLE_HEIGHT > planeY) {
			stop();
			midlet.showMenu();
		}
		repaint();
	}

	/** Stops the ticks. */
	void stop() {
		ticker = null;
	}

	protected void showNotify() {
		ticker = new Thread() {
			public void run() {
				while (ticker == this) {
					Display.getDisplay(midlet).callSerially(GameScreen.this);
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		ticker.start();
	}

	protected void hideNotify() {
		stop();
	}

	protected void paint(Graphics g) {
		g.setColor(0x87ceeb);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.fillRect(PLANE_X, planeY, PLANE_SIZE, PLANE_SIZE);
		g.setColor(0x006400);
		g.fillRect(obstacleX, obstacleY, OBSTACLE_WIDTH, OBSTACLE_HEIGHT);
		g.setColor(0x000000);
		g.drawString(String.valueOf(score), getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
	}

	protected void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
		if (gameAction == UP) {
			planeY = Math.max(0, planeY - PLANE_STEP);
		} else if (gameAction == DOWN) {
			planeY = Math.min(getHeight() - PLANE_SIZE, planeY + PLANE_STEP);
		}
		repaint();
	}
}

package fly;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet the platform starts: it shows the main menu and starts flights. */
public final class FlyMidlet extends MIDlet {
	/** The main menu, made once. */
	private MenuScreen menuScreen;

	/** The current flight, if one was started. */
	private GameScreen gameScreen;

	protected void startApp() {
		showMenu();
	}

	protected void pauseApp() {
	}

	/** Stops a running flight's thread. */
	protected void destroyApp(boolean unconditional) {
		if (gameScreen != null) {
			gameScreen.stop();
		}
	}

	/** Shows the main menu. */
	void showMenu() {
		if (menuScreen == null) {
			menuScreen = new MenuScreen(this);
		}
		Display.getDisplay(this).setCurrent(menuScreen);
	}

	/** Shows a new flight. */
	void StartTheGame() {
		gameScreen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(gameScreen);
	}
}

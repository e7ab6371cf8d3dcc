/*
 * Shows a full-screen menu of ten labels drawn over a background image, with the selected label in
 * gold and the rest in white. Up and down keys move the selection and wrap at both ends; fire runs
 * the selected item. Each key press ends with a repaint, so paint always reads the current
 * selectedIndex. Screens narrower than 240 pixels get a smaller font, tighter spacing and a
 * background scaled to the screen width.
 */
package fly;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas {
	private Image backgroundImage;
	/**
	 * Stays within 0 to menuItems.length - 1 because keyPressed wraps it, and its value picks the
	 * action in keyPressed's inner switch, so reordering menuItems needs the same reordering of
	 * those cases.
	 */
	private int selectedIndex = 0; 
	private FlyMidlet midlet;

	/** This array holds the text in the menu. */
	private String[] menuItems = new String[10];

	/** This is the font used for  items. */
	private final Font menuFont;

	/** The current menu item to be drawn. */
	private String currentLabel;

	/** The text postions */
	private int labelX, labelY;

	/**
	 * Labels start one line below baseY, because paint uses lineHeight * (index + 1).
	 */
	private int baseY, lineHeight;
	
	public static String homeUrl = "http://flight734.portal.example";

	/**
	 * Create the menu screen and initializes the menu items
	 */
	public MenuScreen(FlyMidlet midlet) {
		super();
		setFullScreenMode(true); 
		this.midlet = midlet;
		try {
			backgroundImage = Image.createImage("/menubg.png");
		} catch (IOException e) {
		}
		menuItems[0] = "Start Game";
		menuItems[1] = "More Game / Application";
		menuItems[2] = "Chat";
		menuItems[3] = "Music / MP3";
		menuItems[4] = "+18";
		menuItems[5] = "Friend Finder";
		menuItems[6] = "Portal Free Wap Site";
		menuItems[7] = "Picture Voting";
		menuItems[8] = "More";
		menuItems[9] = "Quit";
		// Start Menu Items positions 
		if(getWidth() < 240) {
		menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			labelX = 7;
			baseY = 5;
			lineHeight = 18;
			// Keeps the aspect ratio: a 240x320 image on a 176-wide screen gives 176 * 320 / 240 =
			// 234, with integer division dropping the fraction; multiplying before dividing keeps
			// that precision.
			final int backgroundWidth = backgroundImage.getWidth();
			final int backgroundHeight = backgroundImage.getHeight();
			int targetWidth = getWidth();
			int targetHeight = targetWidth * backgroundHeight / backgroundWidth;
				backgroundImage = scaleImage(backgroundImage, targetWidth, targetHeight);
		}   else  {
			menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			labelX = 7;
			baseY = 15;
			lineHeight = 25;
		}
		 // End Menu Items positions 
		
	}

	protected final void paint(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 0);
		g.setColor(0xffffff);
		g.setFont(menuFont);
		for (int cnt = 0; cnt < menuItems.length; cnt++) {
			if (cnt == selectedIndex) {
				g.setColor(0xffd700);
			} else {
				g.setColor(0xffffff);
			}
			currentLabel = menuItems[cnt];
			// On a wide screen item 0 lands at 15 + 25 = 40 and item 9 at 15 + 250 = 265; on a
			// narrow one item 9 lands at 5 + 180 = 185.
			labelY = baseY + lineHeight * (cnt+1);
			g.drawString(currentLabel, labelX, labelY, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected final void keyPressed(int keyCode) {
		int gameAction = this.getGameAction(keyCode);
		switch (gameAction) {
		case Canvas.UP:
			selectedIndex--;
			if (selectedIndex < 0) {
				// Up from the first item wraps to the last, index 9.
				selectedIndex = menuItems.length - 1;
			}
			break;
		case Canvas.DOWN:
			selectedIndex++;
			if (selectedIndex > menuItems.length - 1) {
				selectedIndex = 0;
			}
			break;
		case Canvas.FIRE: {
			// Index 0 starts the game, 1 to 8 hand a URL to the platform with a failed request
			// ignored, and 9 quits.
			switch (selectedIndex) {
			case 0:
				midlet.StartTheGame();
				break;
			case 1:
				try {
					midlet.platformRequest(
							"http://gamemoreurl.portal.example");
				} catch (ConnectionNotFoundException e) {
				}
				break;
			case 2:
				try {
					midlet.platformRequest(
							"http://gamechaturl.portal.example");
				} catch (ConnectionNotFoundException e) {
				}
				break;
			case 3:
				try {
					midlet.platformRequest(
							"http://gamemusicurl.portal.example");
				} catch (ConnectionNotFoundException e) {
				}
				break;
			case 4:
				try {
					midlet.platformRequest(
							"http://game18url.portal.example");
				} catch (ConnectionNotFoundException e) {
				}
				break;
			case 5:
				try {
					midlet.platformRequest(
							"http://friendrdr.portal.example");
				} catch (ConnectionNotFoundException e) {
				}
				break;
			case 6:
				try {
					midlet.platformRequest(
							"http://portalrdr.portal.example");
				} catch (ConnectionNotFoundException e) {
				}
				break;
			case 7:
				try {
					midlet.platformRequest(
							"http://votingrdr.portal.example");
				} catch (ConnectionNotFoundException e) {
				}
				break;
			case 8:
				try {
					// Unlike the other items, the "More" item reads the public static homeUrl, so
					// a new value set elsewhere takes effect on the next press.
					midlet.platformRequest(homeUrl);
				} catch (ConnectionNotFoundException e) {
				}
				break;
			case 9:
				midlet.destroyApp(true);
			midlet.notifyDestroyed();
			break;
		default:
		break;
		}
		}
		break;
		default:
		break;
		}
		// Runs for every key, including those with no game action.
		repaint();
	} 
	
	/**
	 * Nearest-neighbour scaling: each output pixel copies the source pixel at (x * sourceWidth /
	 * width, y * sourceHeight / height), so shrinking 240 to 176 maps output x = 100 to source x =
	 * 136, and the alpha channel is kept.
	 */
	private static Image scaleImage(Image sourceImage, int width, int height) {
		int sourceWidth = sourceImage.getWidth();
		int sourceHeight = sourceImage.getHeight();
		int[] inputData = new int[sourceWidth * sourceHeight];
		sourceImage.getRGB(inputData, 0, sourceWidth, 0, 0, sourceWidth,
				sourceHeight);
		int[] outputData = new int[width * height];
		for (int y = 0; y < height; y++) {
			int destOffset = y * width;
			// The row is truncated before multiplying by sourceWidth, so the offset always lands
			// at the start of a whole source row.
			int sourceOffset = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				outputData[destOffset + x] = inputData[sourceOffset
						+ (x * sourceWidth / width)];
			}
		}
		return Image.createRGBImage(outputData, width, height, true);
	}
}

package Dictionary;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MenuItem {

	/**
	 * Names the dictionary that ships with the midlet.
	 */
	public static String footnote = "English-German dictionary";
	/**
	 * Icons by code: 3 and 4 navigation, 9 clock, the others options menu items.
	 */
	private static final int[] codes = {3, 4, 5, 7, 8, 9, 10, 12, 15};
	private static Image[] images;

	private int code;
	private String label;

	public MenuItem(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public Image getImage() {
		return image(code);
	}

	public static Image image(int n) {
		return images[n];
	}

	/**
	 * Loads the icons once, from /icon<code>.png.
	 */
	public static void init(DictionaryCanvas canvas) {
		if (images != null) return;
		images = new Image[16];
		for (int i = 0; i < codes.length; i++) {
			try {
				images[codes[i]] = Image.createImage("/icon" + codes[i] + ".png");
			} catch (IOException e) {
				// a missing icon stays null
			}
		}
	}
}

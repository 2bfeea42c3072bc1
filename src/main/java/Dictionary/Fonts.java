package Dictionary;

import javax.microedition.lcdui.Font;

/**
 * The font the buttons and the key bar draw their labels with.
 */
public final class Fonts {

	public static Font font;

	public static void init() {
		reload();
	}

	/**
	 * Makes the font again after DictionaryCanvas.fontSizeLevel changed.
	 */
	public static void reload() {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Util.fontSize(DictionaryCanvas.fontSizeLevel));
	}
}

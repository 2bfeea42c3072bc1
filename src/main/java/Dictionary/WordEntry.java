package Dictionary;

import javax.microedition.lcdui.Font;

/**
 * One line of the word list; a null font marks the separator line.
 */
public final class WordEntry {

	private String text;
	private Font font;
	private int x, height;

	public WordEntry(String text, Font font, int x, int height) {
		this.text = text;
		this.font = font;
		this.x = x;
		this.height = height;
	}

	public String getText() {
		return text;
	}

	public Font getFont() {
		return font;
	}

	public int getX() {
		return x;
	}

	public int getHeight() {
		return height;
	}
}

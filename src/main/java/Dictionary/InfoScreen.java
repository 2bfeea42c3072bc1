package Dictionary;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class InfoScreen {

	/**
	 * The screen width; set by the canvas.
	 */
	public static int width;
	private static final char lineSeparator = '¶';

	private int icon, altIcon, lineHeight, listHeight;
	private String title, subtitle, leftLabel, rightLabel, text;
	private Font font;
	/**
	 * Element 0 is -1 and element k+1 is the offset where line k ends. The types are read one slot
	 * ahead too: 2 ends a paragraph, 1 wraps at a space, 0 breaks inside a word.
	 */
	private Vector lines = new Vector(), lineTypes = new Vector();
	private int scrollOffset = 0;

	public InfoScreen(int icon, String title, String subtitle, String leftLabel, int altIcon,
	                  String rightLabel, String text, Font font, int lineHeight, int listHeight) {
		this.icon = icon;
		this.title = title;
		this.subtitle = subtitle;
		this.leftLabel = leftLabel;
		this.altIcon = altIcon;
		this.rightLabel = rightLabel;
		this.text = text;
		this.font = font;
		this.lineHeight = lineHeight;
		this.listHeight = listHeight;
		breakLines();
	}

	private void breakLines() {
		// 7 px margins on both sides and the 8 px scroll bar
		int max = width - 7 - 7 - 8;
		addLine(-1, (byte)2);
		int p = 0;
		while (p <= text.length()) {
			int end = text.indexOf(lineSeparator, p);
			if (end < 0) end = text.length();
			while (font.substringWidth(text, p, end - p) > max) {
				// the last space that still fits, else as many characters as fit
				int b = text.lastIndexOf(' ', end - 1);
				while (b > p && font.substringWidth(text, p, b - p) > max) b = text.lastIndexOf(' ', b - 1);
				if (b > p) {
					addLine(b, (byte)1);
					p = b + 1;
				}
				else {
					// a word too long for a line: the line ends at its last character
					int n = 1;
					while (n < end - p && font.substringWidth(text, p, n + 1) <= max) n++;
					addLine(p + n - 1, (byte)0);
					p += n;
				}
			}
			addLine(end, (byte)2);
			p = end + 1;
		}
	}

	private void addLine(int end, byte type) {
		lines.addElement(new Integer(end));
		lineTypes.addElement(new Byte(type));
	}

	public void handleKey(int key) {
		if (key == -1 && scrollOffset > 0) scrollOffset--;
		else if (key == -2 && scrollOffset < getLineCount() - getVisibleCount()) scrollOffset++;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getLeftLabel() {
		return leftLabel;
	}

	public int getAltIcon() {
		return altIcon;
	}

	public String getRightLabel() {
		return rightLabel;
	}

	public String getText() {
		return text;
	}

	public Font getFont() {
		return font;
	}

	public int getTop() {
		return lineHeight;
	}

	public int getHeight() {
		return listHeight;
	}

	public int getLineSpacing() {
		return font.getHeight();
	}

	public int getVisibleCount() {
		return listHeight / font.getHeight();
	}

	public Vector getLines() {
		return lines;
	}

	public Vector getLineTypes() {
		return lineTypes;
	}

	public int getLineCount() {
		return lines.size() - 1;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public void setScrollOffset(int scrollOffset) {
		this.scrollOffset = scrollOffset;
	}
}

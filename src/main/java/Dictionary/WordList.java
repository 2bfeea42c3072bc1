package Dictionary;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import unnamed.PageLoader;

public final class WordList {

	/**
	 * The screen width; set by the canvas.
	 */
	public static int width;
	/**
	 * The dictionary as pairs of headword and translation, each direction in its own alphabetical
	 * order. Loaded once.
	 */
	private static Vector forward, backward;

	/**
	 * True while the list holds search text.
	 */
	public boolean hasInput;
	private String text, title, rightLabel;
	private int height, x, start = 0;
	private Font font, boldFont;
	private Vector entries = new Vector();
	private boolean reversed = false;

	public WordList(String text, String title, int icon, String rightLabel, int height, Font font,
	                Font boldFont, int width, boolean hasInput) {
		this.title = title;
		this.rightLabel = rightLabel;
		this.height = height;
		this.font = font;
		this.boldFont = boldFont;
		WordList.width = width;
		this.x = width;
		this.text = text;
		this.hasInput = hasInput;
		if (forward == null) load();
	}

	private static void load() {
		forward = new Vector();
		backward = new Vector();
		Vector lines = PageLoader.readLines("/dictionary.txt");
		for (int i = 0; i < lines.size(); i++) {
			String line = (String)lines.elementAt(i);
			int tab = line.indexOf('\t');
			if (tab < 0) continue;
			insert(forward, new String[] {line.substring(0, tab), line.substring(tab + 1)});
			insert(backward, new String[] {line.substring(tab + 1), line.substring(0, tab)});
		}
	}

	private static void insert(Vector v, String[] pair) {
		int i = v.size();
		while (i > 0 && ((String[])v.elementAt(i - 1))[0].toLowerCase().compareTo(pair[0].toLowerCase()) > 0) i--;
		v.insertElementAt(pair, i);
	}

	/**
	 * Runs the search for the current text: every headword that starts with it, ignoring case.
	 */
	public void relayout() {
		entries.removeAllElements();
		start = 0;
		if (text.length() == 0) return;
		String key = text.toLowerCase();
		Vector words = reversed ? backward : forward;
		for (int i = 0; i < words.size(); i++) {
			String[] pair = (String[])words.elementAt(i);
			if (!pair[0].toLowerCase().startsWith(key)) continue;
			addLines(pair[0], boldFont, 5);
			addLines(pair[1], font, 15);
			entries.addElement(new WordEntry(null, null, 0, 5));
		}
	}

	/**
	 * Wraps the text at spaces to the screen width; a word longer than a line stays whole.
	 */
	private void addLines(String s, Font f, int x) {
		int p = 0;
		while (p < s.length()) {
			int end = s.length();
			while (f.substringWidth(s, p, end - p) > width - x - 5) {
				int space = s.lastIndexOf(' ', end - 1);
				if (space <= p) break;
				end = space;
			}
			entries.addElement(new WordEntry(s.substring(p, end), f, x, f.getHeight()));
			p = end + 1;
		}
	}

	/**
	 * -1 moves a line up, -2 a line down while the rest does not fit in the height.
	 */
	public void scroll(int key) {
		if (key == -1 && start > 0) start--;
		else if (key == -2) {
			int rest = 0;
			for (int i = start; i < entries.size(); i++) rest += ((WordEntry)entries.elementAt(i)).getHeight();
			if (rest > height) start++;
		}
	}

	/**
	 * Turns the dictionary round.
	 */
	public void reverse() {
		reversed = !reversed;
	}

	public String getText() {
		return text;
	}

	/**
	 * Keeps only as much of the text as fits left of the search field's right edge.
	 */
	public void setText(String s) {
		while (s.length() > 0 && 10 + boldFont.stringWidth(s) > x) s = s.substring(0, s.length() - 1);
		text = s;
		hasInput = s.length() > 0;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setBoldFont(Font boldFont) {
		this.boldFont = boldFont;
	}

	public Vector getEntries() {
		return entries;
	}

	public int getStart() {
		return start;
	}

	public boolean isEmpty() {
		return entries.size() == 0;
	}

	public String getTitle() {
		return title;
	}

	public String getRightLabel() {
		return rightLabel;
	}
}

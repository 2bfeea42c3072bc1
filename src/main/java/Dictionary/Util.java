package Dictionary;

import javax.microedition.lcdui.Font;

public final class Util {

	/**
	 * Font levels 0 very small .. 4 very large; the platform has three sizes.
	 */
	public static int fontSize(int level) {
		if (level <= 1) return Font.SIZE_SMALL;
		if (level == 2) return Font.SIZE_MEDIUM;
		return Font.SIZE_LARGE;
	}

	public static int atLeast(int a, int b) {
		return a > b ? a : b;
	}

	public static int min(int a, int b) {
		return a < b ? a : b;
	}

	/**
	 * Trims the text and folds each run of white space, new lines included, into one space.
	 */
	public static String normalize(String s) {
		StringBuffer b = new StringBuffer();
		boolean space = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c <= ' ') space = true;
			else {
				if (space && b.length() > 0) b.append(' ');
				space = false;
				b.append(c);
			}
		}
		return b.toString();
	}
}

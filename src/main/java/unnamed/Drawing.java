package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Drawing {

	private static Graphics graphics;

	/**
	 * Keeps the Graphics that drawBox draws on.
	 */
	public static void init(Graphics g) {
		graphics = g;
	}

	/**
	 * The search field box, w wide and h tall.
	 */
	public static void drawBox(int x, int y, int w, int h, int fill, int border) {
		graphics.setColor(fill);
		graphics.fillRect(x, y, w, h);
		graphics.setColor(border);
		graphics.drawRect(x, y, w - 1, h - 1);
	}

	/**
	 * A vertical gradient from colour top to colour bottom.
	 */
	public static void fillGradient(Graphics g, int x, int y, int w, int h, int top, int bottom) {
		for (int i = 0; i < h; i++) {
			int r = ((top >> 16) & 0xff) + (((bottom >> 16) & 0xff) - ((top >> 16) & 0xff)) * i / h;
			int gr = ((top >> 8) & 0xff) + (((bottom >> 8) & 0xff) - ((top >> 8) & 0xff)) * i / h;
			int b = (top & 0xff) + ((bottom & 0xff) - (top & 0xff)) * i / h;
			g.setColor(r, gr, b);
			g.drawLine(x, y + i, x + w - 1, y + i);
		}
	}
}

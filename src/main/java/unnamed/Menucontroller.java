package unnamed;

import javax.microedition.lcdui.Graphics;

import Dictionary.DictionaryCanvas;
import Dictionary.Fonts;
import Dictionary.WordList;

/**
 * The key bar along the bottom of the word list: Menu, Search and Clear.
 */
public final class Menucontroller {

	private static final String[] labels = {"Menu", "Search", "Clear"};

	private Graphics graphics;
	private DictionaryCanvas canvas;
	private boolean shown = false, active = false, keysEnabled = false;
	/**
	 * The key under the pointer since press, -1 for none.
	 */
	private int pressed = -1;

	public Menucontroller(WordList wordList, Graphics graphics, DictionaryCanvas canvas) {
		this.graphics = graphics;
		this.canvas = canvas;
	}

	/**
	 * The canvas hands on its new buffer's Graphics after a relayout.
	 */
	public void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public int getBarHeight() {
		return Math.max(Fonts.font.getHeight() + 11, 25);
	}

	public int getBarWidth() {
		return canvas.getWidth() / 3;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public void activate() {
		active = true;
		redraw();
	}

	/**
	 * Shows the bar and has all three keys answer.
	 */
	public void enableKeys() {
		shown = true;
		active = true;
		keysEnabled = true;
		redraw();
	}

	/**
	 * The bar answers nothing; it stays drawn as it was.
	 */
	public void deactivate() {
		active = false;
		keysEnabled = false;
	}

	private boolean enabled(int key) {
		return active && (key < 2 || keysEnabled);
	}

	public void redraw() {
		if (!shown) return;
		int top = canvas.getHeight() - getBarHeight();
		Drawing.fillGradient(graphics, 0, top, canvas.getWidth(), getBarHeight(), 0x2E31B8, 0x080681);
		graphics.setFont(Fonts.font);
		for (int i = 0; i < 3; i++) {
			graphics.setColor(enabled(i) ? 0xffffff : 0x808080);
			graphics.drawString(labels[i], i*getBarWidth() + getBarWidth()/2, top + (getBarHeight() - Fonts.font.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
		}
		canvas.repaint();
	}

	private int keyAt(int x, int y) {
		if (y < canvas.getHeight() - getBarHeight() || y >= canvas.getHeight() || x < 0) return -1;
		int key = x / getBarWidth();
		return key < 3 && enabled(key) ? key : -1;
	}

	public void press(int x, int y) {
		pressed = keyAt(x, y);
	}

	public void drag(int x, int y) {
		if (keyAt(x, y) != pressed) pressed = -1;
	}

	public void release() {
		int key = pressed;
		pressed = -1;
		if (key == 0) canvas.selectMenu();
		else if (key == 1) canvas.openSearchBox();
		else if (key == 2) {
			canvas.handleKey(-7);
			canvas.keyReleased(-7);
		}
	}
}

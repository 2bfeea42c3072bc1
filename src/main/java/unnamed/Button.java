/*
 * Base class for touch buttons: the constructor renders the label once into an offscreen image
 * over a blue gradient, and subclasses supply press. setPosition places the rectangle that
 * contains hit-tests, and x and y stay 0 until it is called.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Dictionary.Fonts;

/**
 * A touch button that draws its own image once.
 */
public abstract class Button {

	private Image image;
	private int x, y, width, height;

	public Button(Canvas canvas, int width, int height, String label) {
		this.width = width;
		this.height = height;
		image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		Drawing.fillGradient(g, 0, 0, width, height, 0x2E31B8, 0x080681);
		g.setColor(0xffffff);
		// The label is drawn with Fonts.font, so Fonts.init must run before any button is built.
		g.setFont(Fonts.font);
		// The label is centred vertically: with height 30 and a 16 px font it starts at y 7.
		g.drawString(label, width/2, (height - Fonts.font.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
	}

	public abstract void press();

	public Image getImage() {
		return image;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean contains(int x, int y) {
		// The right and bottom edges are exclusive, so a button at x 10 that is 40 wide covers x
		// 10 to 49.
		return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
	}
}

/*
 * A button whose press opens the owner's menu, enables the keys of the object menuOf returns for
 * that owner, and has the canvas refresh the word list, passing the button's position.
 */
package Dictionary;

import javax.microedition.lcdui.Canvas;

import unnamed.Button;

/**
 * Opens the key bar with its keys enabled.
 */
public final class KeypadButton extends Button {

	private DictionaryCanvas owner;

	public KeypadButton(Canvas canvas, int width, int height, String label, DictionaryCanvas owner) {
		super(canvas, width, height, label);
		this.owner = owner;
	}

	public void press() {
		DictionaryCanvas.openMenu(owner);
		DictionaryCanvas.menuOf(owner).enableKeys();
		DictionaryCanvas.refreshWordList(owner, getX(), getY());
	}
}

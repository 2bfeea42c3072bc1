/*
 * Pressing this button only flips the word list's direction flag, which relayout reads to choose
 * backward or forward pairs; the canvas is then asked to refresh the list at the button's
 * position.
 */
package Dictionary;

import javax.microedition.lcdui.Canvas;

import unnamed.Button;

/**
 * Turns the dictionary round.
 */
public final class ReverseButton extends Button {

	private DictionaryCanvas owner;

	public ReverseButton(Canvas canvas, int width, int height, String label, DictionaryCanvas owner) {
		super(canvas, width, height, label);
		this.owner = owner;
	}

	public void press() {
		owner.wordList.reverse();
		DictionaryCanvas.refreshWordList(owner, getX(), getY());
	}
}

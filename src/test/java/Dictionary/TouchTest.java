/*
 * Checks touch handling on the dictionary canvas: the key bar with Menu, Search and Clear across
 * its thirds, the keypad and reverse buttons, taps on the search field, on menu rows and in the
 * soft-key corners, and the bar's own press, drag and release rules. One MIDlet started in start
 * serves every test. No method order is fixed, so each test sets its own text with lookUp before
 * acting.
 */
package Dictionary;

import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Menucontroller;

public class TouchTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(null);
	}

	/**
	 * Looks up text and opens the key bar with the keypad button.
	 */
	static void openBar(String text) throws Exception {
		Phone.lookUp(text);
		// Checking that the bar is closed first proves the keypad button is what opens it.
		assertFalse(Phone.canvas.menuOpen);
		Phone.tap("keypadButton");
		assertTrue(Phone.canvas.menuOpen);
	}

	@Test
	public void clearOnTheKeyBarDeletesTheLastCharacter() throws Exception {
		openBar("house");
		// Bar key 2 (Clear) turns "house" into "hous", yet the list still begins at house|Haus.
		Phone.tapBar(2);
		assertEquals("hous", Phone.text());
		assertTrue(Phone.entries().startsWith("house|Haus"));
	}

	@Test
	public void aTapAboveTheBarClosesItAndTheKeypadButtonOpensItOrTheSearchBox() throws Exception {
		openBar("house");
		// A third of the height lies above the bar, so this tap closes it.
		Phone.tap(10, Phone.canvas.height / 3);
		assertFalse(Phone.canvas.menuOpen);
		// With empty text, the keypad button opens the TextBox instead of the bar.
		Phone.lookUp("");
		Phone.tap("keypadButton");
		assertTrue(Phone.shown(TextBox.class) instanceof TextBox);
		Phone.answer("house");
	}

	@Test
	public void menuOnTheBarOpensTheOptionsMenuAndBackBringsTheBarBack() throws Exception {
		openBar("house");
		Phone.tapBar(0);
		assertEquals(10, Phone.canvas.screen);
		// Key -7 returns from screen 10 to screen 1 with the bar still open, and Clear then works
		// as usual.
		Phone.key(-7);
		assertEquals(1, Phone.canvas.screen);
		assertTrue(Phone.canvas.menuOpen);
		Phone.tapBar(2);
		assertEquals("hous", Phone.text());
	}

	@Test
	public void theReverseButtonAndTheSelectKeyTurnTheDictionaryRound() throws Exception {
		Phone.lookUp("haus");
		Phone.tap("reverseButton");
		// Reversed, "haus" matches German headwords, each entry shown before its English word.
		assertEquals("Haus|house|-|Hausfrau|housewife|-|Haushalt|household|-", Phone.entries());
		Phone.key(-5);
		// Turning back with key -5 leaves "haus" matching no English word.
		assertTrue(Phone.canvas.wordList.isEmpty());
	}

	@Test
	public void aTapOnTheSearchFieldOpensTheBarOrTheSearchBox() throws Exception {
		Phone.lookUp("house");
		Phone.tap(10, 5);
		assertTrue(Phone.canvas.menuOpen);
		Phone.lookUp("");
		Phone.tap(10, 5);
		assertTrue(Phone.shown(TextBox.class) instanceof TextBox);
		Phone.answer("house");
	}

	@Test
	public void tapsChooseMenuItemsAndActAsSoftKeys() throws Exception {
		Phone.lookUp("house");
		Phone.key(-6);
		int lineHeight = ((Integer)Phone.field("lineHeight")).intValue();
		// Row 4 of the menu leads to screen 11, the bottom-left corner goes back to 10, and the
		// bottom-right corner returns to screen 1.
		Phone.tap(10, 4 * lineHeight + 2);
		assertEquals(11, Phone.canvas.screen);
		Phone.tap(10, Phone.canvas.height - 2);
		assertEquals(10, Phone.canvas.screen);
		Phone.tap(Phone.canvas.width - 10, Phone.canvas.height - 2);
		assertEquals(1, Phone.canvas.screen);
		Phone.key(-6);
		// Row 5 leads to screen 40, whose text scrolls when dragged. From there the right corner
		// goes to 10 and the left corner goes back to 40.
		Phone.tap(10, 5 * lineHeight + 2);
		assertEquals(40, Phone.canvas.screen);
		Phone.drag(60, 150, 60);
		assertTrue(((InfoScreen)Phone.field("infoScreen")).getScrollOffset() > 0);
		Phone.tap(Phone.canvas.width - 10, Phone.canvas.height - 2);
		assertEquals(10, Phone.canvas.screen);
		Phone.tap(10, Phone.canvas.height - 2);
		assertEquals(40, Phone.canvas.screen);
		// Two right-corner taps go 40 to 10 to 1.
		Phone.tap(Phone.canvas.width - 10, Phone.canvas.height - 2);
		Phone.tap(Phone.canvas.width - 10, Phone.canvas.height - 2);
		assertEquals(1, Phone.canvas.screen);
	}

	@Test
	public void theBarAnswersOnlyPressesOnItsEnabledKeys() throws Exception {
		Phone.lookUp("house");
		Menucontroller bar = DictionaryCanvas.menuOf(Phone.canvas);
		int bottom = Phone.canvas.height - 2, third = Phone.canvas.width / 3;
		// deactivated
		bar.press(5, bottom);
		bar.release();
		assertEquals(1, Phone.canvas.screen);
		bar.activate();
		// Clear is disabled until enableKeys
		bar.press(2 * third + 5, bottom);
		bar.release();
		assertEquals("house", Phone.text());
		// above the bar
		bar.press(5, bottom - bar.getBarHeight());
		bar.release();
		assertEquals(1, Phone.canvas.screen);
		// dragged off Menu onto Search
		bar.press(5, bottom);
		// A release over Search after a press on Menu fires neither key and opens no TextBox.
		bar.drag(third + 5, bottom);
		bar.release();
		assertEquals(1, Phone.canvas.screen);
		assertSame(Phone.canvas, Phone.display.getCurrent());
		bar.press(5, bottom);
		bar.release();
		assertEquals(10, Phone.canvas.screen);
		// Leaves screen 10 so later tests start back on screen 1.
		Phone.key(-7);
	}
}

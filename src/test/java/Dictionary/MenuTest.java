/*
 * Checks the options menu, the font size menu, the info screens and the footer tap on the running
 * emulator, then Menu and InfoScreen on their own. shownMenu and info read the canvas's private
 * screenStack and infoScreen by reflection. The screen numbers the tests expect are 1 for the
 * list, 10 for the options menu, 20 for font size, 40 for an info screen and 11 for share. Most
 * tests end with -7 presses so the next one starts from the list.
 */
package Dictionary;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(null);
	}

	static Menu shownMenu() throws Exception {
		return (Menu)((Vector)Phone.field("screenStack")).lastElement();
	}

	static InfoScreen info() throws Exception {
		return (InfoScreen)Phone.field("infoScreen");
	}

	/**
	 * Opens the options menu and chooses item n.
	 */
	static void choose(int n) throws Exception {
		// The menu can reopen on an earlier selection, so choose moves up or down from wherever it
		// starts.
		Phone.key(-6);
		while (shownMenu().getSelected() > n) Phone.key(-1);
		while (shownMenu().getSelected() < n) Phone.key(-2);
		Phone.key(-5);
	}

	@Test
	public void theOptionsMenuOpensMovesAndGoesBackToTheList() throws Exception {
		Phone.lookUp("house");
		Phone.key(-6);
		assertEquals(10, Phone.canvas.screen);
		// Six ups from the first item stay on item 1, then two downs select item 3.
		for (int i = 0; i < 6; i++) Phone.key(-1);
		Phone.key(-2);
		Phone.key(-2);
		assertEquals(3, shownMenu().getSelected());
		Phone.key(-7);
		assertEquals(1, Phone.canvas.screen);
		assertEquals("house", Phone.text());
		// After item 4 and two -7 presses, the reopened menu still has item 4 selected.
		choose(4);
		Phone.key(-7);
		Phone.key(-7);
		Phone.key(-6);
		assertEquals(4, shownMenu().getSelected());
		Phone.key(-7);
	}

	@Test
	public void theFontSizeMenuChangesTheFontsAndBackKeepsThem() throws Exception {
		choose(2);
		assertEquals(20, Phone.canvas.screen);
		assertEquals(DictionaryCanvas.fontSizeLevel + 1, shownMenu().getSelected());
		// Two downs and select reach level 4, which Util.fontSize turns into the large size for
		// both the normal font and the button font.
		Phone.key(-2);
		Phone.key(-2);
		Phone.key(-5);
		assertEquals(10, Phone.canvas.screen);
		assertEquals(4, DictionaryCanvas.fontSizeLevel);
		assertEquals(Font.SIZE_LARGE, ((Font)Phone.field("normalFont")).getSize());
		assertEquals(Font.SIZE_LARGE, Fonts.font.getSize());
		// Moving up and leaving with -7 does not apply the move, so the level stays 4.
		Phone.key(-5);
		Phone.key(-1);
		Phone.key(-7);
		assertEquals(4, DictionaryCanvas.fontSizeLevel);
		Phone.key(-7);
		assertEquals(1, Phone.canvas.screen);
	}

	@Test
	public void getMoreDictionariesAndShareShowTheirInfoScreens() throws Exception {
		// Item 3 opens an info screen that select closes back to the menu; then item 4 opens the
		// share screen, which -6 closes.
		choose(3);
		assertEquals(40, Phone.canvas.screen);
		assertTrue(info().getText().startsWith("Please visit¶lexicon.example¶"));
		Phone.key(-5);
		assertEquals(10, Phone.canvas.screen);
		Phone.key(-2);
		Phone.key(-5);
		assertEquals(11, Phone.canvas.screen);
		assertTrue(info().getText().startsWith("This is easy."));
		Phone.key(-6);
		assertEquals(10, Phone.canvas.screen);
		Phone.key(-7);
	}

	@Test
	public void aboutScrollsWithKeysAndADrag() throws Exception {
		choose(5);
		assertEquals(40, Phone.canvas.screen);
		InfoScreen about = info();
		// Scrolling is only possible when the text has more lines than fit.
		assertTrue(about.getLineCount() > about.getVisibleCount());
		Phone.key(-2);
		assertEquals(1, about.getScrollOffset());
		// A 90 px upward drag scrolls further than one line.
		Phone.drag(60, 150, 60);
		assertTrue(about.getScrollOffset() > 1);
		for (int i = 0; i < 30; i++) Phone.key(-2);
		// The offset stops at the line count less the visible count.
		assertEquals(about.getLineCount() - about.getVisibleCount(), about.getScrollOffset());
		Phone.key(-7);
		assertEquals(10, Phone.canvas.screen);
		Phone.key(-7);
	}

	@Test
	public void aTapOnTheFooterOpensTheAddress() throws Exception {
		Phone.lookUp("house");
		// A tap mid-width, two pixels above the bottom edge, hits the footer; its address reaches
		// platformRequest, which Phone records.
		Phone.tap(Phone.canvas.width / 2, Phone.canvas.height - 2);
		assertEquals("http://www.lexicon.example/", Phone.requests.lastElement());
	}

	@Test
	public void infoTextBreaksAtParagraphsSpacesAndInsideLongWords() throws Exception {
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		int width = InfoScreen.width;
		// five characters fit on a line
		InfoScreen.width = 22 + 5 * font.charWidth('a');
		InfoScreen screen = new InfoScreen(0, "", null, null, 0, null, "ab¶¶abc defgh¶abcdefghijk", font, 0, 3 * font.getHeight());
		InfoScreen.width = width;
		// ab ends at 2, the empty paragraph at 3, abc wraps at the space at 7, and defgh ends at
		// 13. abcdefghijk breaks inside the word at 18 and 23, the last characters of abcde and
		// fghij, leaving k to end at 25.
		assertEquals("[-1, 2, 3, 7, 13, 18, 23, 25]", screen.getLines().toString());
		assertEquals("[2, 2, 2, 1, 2, 0, 0, 2]", screen.getLineTypes().toString());
		screen.handleKey(-1);
		assertEquals(0, screen.getScrollOffset());
		for (int i = 0; i < 9; i++) screen.handleKey(-2);
		// Seven lines with three visible stop the offset at 4.
		assertEquals(7 - 3, screen.getScrollOffset());
	}

	@Test
	public void aMenuMovesWithinItsItemsAndKeepsTheSelectionShown() {
		int rows = Menu.rows;
		// With two rows shown, selecting item 3 moves first to 1 and item 4 moves it to 2; going
		// back up to item 2 pulls first back to 1.
		Menu.rows = 2;
		Menu menu = new Menu(0, "", null, null, 0, null, new MenuItem[] {new MenuItem(0, "1"), new MenuItem(0, "2"), new MenuItem(0, "3"), new MenuItem(0, "4")});
		menu.move(-1);
		assertEquals(1, menu.getSelected());
		menu.move(-2);
		menu.move(-2);
		assertEquals(1, menu.getFirst());
		for (int i = 0; i < 5; i++) menu.move(-2);
		assertEquals(4, menu.getSelected());
		assertEquals(2, menu.getFirst());
		menu.move(-1);
		menu.move(-1);
		assertEquals(2, menu.getSelected());
		assertEquals(1, menu.getFirst());
		// Restores the shared static so later tests see the canvas's value.
		Menu.rows = rows;
	}
}

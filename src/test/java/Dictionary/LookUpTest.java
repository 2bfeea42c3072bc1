/*
 * Drives the default touch phone through searches: typing, multi-tap, deleting, scrolling,
 * reversing direction and wrapping. Each check reads the search text or the word list lines that
 * Phone.entries joins with | and marks separators with -.
 */
package Dictionary;

import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class LookUpTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(null);
	}

	@Test
	public void typingFindsTheWordsThatStartWithTheText() throws Exception {
		// The answer is expected to come back trimmed, so " hous " becomes hous.
		Phone.lookUp(" hous ");
		assertEquals("hous", Phone.text());
		Phone.type("e");
		assertEquals("house|Haus|-|household|Haushalt|-|housewife|Hausfrau|-", Phone.entries());
	}

	@Test
	public void multiTapCyclesALetterAndCommitsItAfterAPause() throws Exception {
		Phone.lookUp("h");
		// 666 cycles key 6 to o and 88 key 8 to u; until the pause commits the last letter, the
		// list still shows the matches for ho, starting with hot.
		Phone.type("666");
		Phone.type("88");
		assertEquals("hou", Phone.text());
		assertTrue(Phone.entries().startsWith("hot"));
		Thread.sleep(1000);
		assertTrue(Phone.entries().startsWith("house"));
	}

	@Test
	public void aKeyWithoutTextOpensTheSearchBoxAndAnEmptyBoxLeavesAnEmptyList() throws Exception {
		Phone.lookUp("house");
		while (Phone.canvas.wordList.hasInput) Phone.key(-7);
		// With no search text left, a digit opens the search box instead of multi-tapping.
		Phone.key('4');
		assertTrue(Phone.shown(TextBox.class) instanceof TextBox);
		// Only white space normalizes to an empty text, which leaves an empty list and no input.
		Phone.answer(" \n ");
		assertTrue(Phone.canvas.wordList.isEmpty());
		assertFalse(Phone.canvas.wordList.hasInput);
	}

	@Test
	public void clearBackSpaceAndStarDeleteTheLastCharacter() throws Exception {
		Phone.lookUp("house");
		// Clear, back space and star each drop one character: house becomes hous, hou, then ho.
		Phone.key(-7);
		Phone.key(-8);
		Phone.key('*');
		assertEquals("ho", Phone.text());
		assertTrue(Phone.entries().startsWith("hot|heiß|-|house"));
	}

	@Test
	public void upDownAndADragScrollTheListAndAFlingGoesOn() throws Exception {
		Phone.lookUp("b");
		Phone.key(-2);
		Phone.key(-2);
		Phone.key(-1);
		assertEquals(1, Phone.canvas.wordList.getStart());
		// Dragging up from y 150 to 90 scrolls further down; after release the fling keeps moving
		// the start.
		Phone.drag(60, 150, 90);
		int start = Phone.canvas.wordList.getStart();
		assertTrue(start > 1);
		Thread.sleep(1000);
		assertTrue(Phone.canvas.wordList.getStart() > start);
	}

	@Test
	public void reverseFromTheOptionsMenuLooksUpTheOtherDirection() throws Exception {
		Phone.lookUp("haus");
		assertTrue(Phone.canvas.wordList.isEmpty());
		// -6 opens the options menu and -5 chooses its preselected first item, which reverses the
		// direction and returns to the list, screen 1.
		Phone.key(-6);
		Phone.key(-5);
		assertEquals(1, Phone.canvas.screen);
		assertEquals("Haus|house|-|Hausfrau|housewife|-|Haushalt|household|-", Phone.entries());
		// Reversing once more and rerunning relayout goes back to the forward pairs, where haus
		// matches nothing.
		Phone.canvas.wordList.reverse();
		Phone.canvas.wordList.relayout();
		assertTrue(Phone.canvas.wordList.isEmpty());
	}

	@Test
	public void theSearchIgnoresCaseAndMatchesOnlyTheStart() throws Exception {
		Phone.lookUp("HOUSEW");
		assertEquals("housewife|Hausfrau|-", Phone.entries());
		Phone.lookUp("ouse");
		assertTrue(Phone.canvas.wordList.isEmpty());
	}

	@Test
	public void aLongTranslationWrapsAtSpacesToTheScreenWidth() throws Exception {
		Phone.lookUp("notwith");
		java.util.Vector v = Phone.canvas.wordList.getEntries();
		assertTrue(v.size() > 4);
		StringBuffer all = new StringBuffer();
		// Entries 1 to size-2 are the translation's lines, skipping the headword at 0 and the
		// separator at the end; joined with spaces they must give back the whole translation.
		for (int i = 1; i < v.size() - 1; i++) {
			WordEntry e = (WordEntry)v.elementAt(i);
			assertTrue(e.getX() + e.getFont().stringWidth(e.getText()) <= Phone.canvas.width);
			all.append(i > 1 ? " " : "").append(e.getText());
		}
		assertEquals("nichtsdestotrotz, ungeachtet dessen, dass es anders gekommen ist", all.toString());
	}

	@Test
	public void scrollingStopsAtTheTopAndWhereTheRestFits() throws Exception {
		Phone.lookUp("b");
		WordList list = Phone.canvas.wordList;
		list.scroll(-1);
		assertEquals(0, list.getStart());
		// Thirty downs are more than enough to reach the stop.
		for (int i = 0; i < 30; i++) list.scroll(-2);
		int rest = 0, last = 0;
		for (int i = list.getStart(); i < list.getEntries().size(); i++) rest += last = ((WordEntry)list.getEntries().elementAt(i)).getHeight();
		// The list height is taken as the canvas height less two lineHeight rows.
		int height = Phone.canvas.height - 2 * ((Integer)Phone.field("lineHeight")).intValue();
		assertTrue(rest <= height);
		// Scrolling stops at the first start whose rest fits, so one line earlier the rest must
		// still be too tall.
		assertTrue(rest + ((WordEntry)list.getEntries().elementAt(list.getStart() - 1)).getHeight() > height);
	}
}

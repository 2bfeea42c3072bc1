/*
 * Runs the dictionary MIDlet in MicroEmulator through the Phone helper and checks the start
 * screen, key repeat, relayout after resume and resize, white-space folding and the error screen.
 * The MIDlet is started once for the class, so each test inherits the state the previous test
 * left. Name order puts normalize before resume and the error test last, because that test ends
 * the MIDlet.
 */
package Dictionary;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.junit.runners.MethodSorters;

/**
 * In name order: the first test sees the screen as started, the last ones resize it and show the
 * error screen, which stays until Exit ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(null);
	}

	@Test
	public void atStartTheWordListShowsWithTheKeyBarOpen() throws Exception {
		assertSame(Phone.canvas, Phone.display.getCurrent());
		assertEquals(1, Phone.canvas.screen);
		assertTrue(Phone.canvas.menuOpen);
		Phone.tapBar(1);
		// Bar key 1 (Search) opens a TextBox. It is answered with "b" rather than left open,
		// because later tests share this display.
		assertTrue(Phone.shown(TextBox.class) instanceof TextBox);
		Phone.answer("b");
	}

	/**
	 * Holds a key for 900 ms, once the key thread of an earlier press has ended.
	 */
	static void hold(int key) throws InterruptedException {
		Thread.sleep(600);
		Phone.display.keyPressed(key);
		// A 900 ms hold lets the key repeat several times before release.
		Thread.sleep(900);
		Phone.display.keyReleased(key);
		Phone.sync();
	}

	@Test
	public void holdingAKeyRepeatsIt() throws Exception {
		Phone.lookUp("b");
		hold(-2);
		// Moving the list start by at least 3 shows that the one held press acted more than once.
		assertTrue(Phone.canvas.wordList.getStart() >= 3);
		Phone.lookUp("household");
		// Holding on "household" (9 characters) must remove at least 3 characters, leaving 6 or
		// fewer, and the list follows the shortened text.
		hold(-7);
		assertTrue(Phone.text().length() <= 6);
		assertTrue(Phone.entries().startsWith(Phone.text()));
	}

	@Test
	public void resumeAndResizeLayTheScreenOutAnew() throws Exception {
		Phone.lookUp("house");
		Object bar = DictionaryCanvas.menuOf(Phone.canvas);
		MIDletAccess access = MIDletBridge.getMIDletAccess(Phone.midlet);
		// A pause and start cycle must build a new bar object and clear needsRelayout, while
		// keeping the looked-up text.
		access.pauseApp();
		access.startApp();
		Phone.sync();
		assertNotSame(bar, DictionaryCanvas.menuOf(Phone.canvas));
		assertFalse(Phone.midlet.needsRelayout);
		assertEquals("house", Phone.text());

		J2SEDeviceDisplay screen = (J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay();
		// A key or a tap before sizeChanged lays the screen out itself and draws on the new buffer:
		// the search field and the key bar.
		DictionaryCanvas.openMenu(Phone.canvas);
		// Writes Displayable's private height directly, so the canvas sees a new size without any
		// sizeChanged call.
		Field platformHeight = Displayable.class.getDeclaredField("height");
		platformHeight.setAccessible(true);
		platformHeight.setInt(Phone.canvas, 200);
		Phone.key(-2);
		// White at (5,5) is the search field, and the bar colour sits one bar height above the
		// 200-pixel bottom.
		assertEquals(0xffffff, pixel(5, 5));
		assertEquals(0x2E31B8, pixel(2, 200 - DictionaryCanvas.menuOf(Phone.canvas).getBarHeight()));
		// A second size, 190, checks that a tap also triggers the layout, not only a key.
		platformHeight.setInt(Phone.canvas, 190);
		Phone.tap(10, 60);
		assertEquals(0xffffff, pixel(5, 5));

		// Only now does the emulator report the 240x320 size through sizeChanged.
		screen.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
		Phone.display.sizeChanged();
		Phone.sync();
		assertEquals(240, Phone.canvas.width);
		int lineHeight = ((Integer)Phone.field("lineHeight")).intValue();
		// For example, a lineHeight of 20 gives (320 - 40) / 20 = 14 menu rows.
		assertEquals((320 - 2*lineHeight)/lineHeight, Menu.rows);
		assertEquals(240 - 60 - 3, ((unnamed.Button)Phone.field("reverseButton")).getX());
		assertTrue(Phone.entries().startsWith("house|Haus"));
	}

	static int pixel(int x, int y) throws Exception {
		int[] rgb = new int[1];
		((Image)Phone.field("buffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
		// Masking drops the alpha byte so the result compares with plain 0xRRGGBB constants.
		return rgb[0] & 0xffffff;
	}

	@Test
	public void normalizeTrimsAndFoldsWhiteSpace() {
		assertEquals("a b c", Util.normalize("\n a \t\n b  \r\n c "));
		// A string of only white space folds to the empty string, not to a single space.
		assertEquals("", Util.normalize(" \n "));
	}

	@Test
	public void theErrorScreenStaysUntilExit() throws Exception {
		Phone.canvas.showError("no data");
		assertEquals(1000, Phone.canvas.screen);
		assertEquals("Error: no data", ((InfoScreen)Phone.field("errorScreen")).getText());
		// Neither key leaves screen 1000.
		Phone.key(-7);
		Phone.key(-2);
		assertEquals(1000, Phone.canvas.screen);
		// A press and release just above the bottom-left corner is the tap that ends the MIDlet.
		Phone.display.pointerPressed(10, Phone.canvas.height - 2);
		Phone.display.pointerReleased(10, Phone.canvas.height - 2);
		// The sleep gives the MIDlet time to finish ending; a null context then shows it is gone.
		Thread.sleep(500);
		assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
	}
}

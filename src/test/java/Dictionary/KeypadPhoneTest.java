/*
 * Runs the MIDlet on a keypad device descriptor without pointer events. It checks that the select
 * key opens the footer's address and leaves the list in place, and that choosing the sixth options
 * item ends the MIDlet.
 */
package Dictionary;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * In name order: Quit ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KeypadPhoneTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start("keypad/device.xml");
	}

	@Test
	public void aTheSelectKeyOpensTheFootersAddress() throws Exception {
		assertFalse(Phone.canvas.hasPointerEvents());
		Phone.lookUp("house");
		Phone.key(-5);
		assertEquals("http://www.lexicon.example/", Phone.requests.lastElement());
		assertEquals("house|Haus", Phone.entries().substring(0, 10));
	}

	/**
	 * The b prefix makes this run after the a test, since no test could drive the MIDlet once Quit
	 * has ended it.
	 */
	@Test
	public void bQuitEndsTheMidlet() throws Exception {
		assertNotNull(MIDletBridge.getMIDletContext(Phone.midlet));
		MenuTest.choose(6);
		// The pause gives the MIDlet time to be destroyed before its context is checked.
		Thread.sleep(500);
		assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
	}
}

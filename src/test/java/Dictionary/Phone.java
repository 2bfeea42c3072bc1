package Dictionary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

import unnamed.Button;

/**
 * Starts the real MIDlet in MicroEmulator's headless emulator and drives it as a user would.
 */
class Phone {

	static DictionaryMidlet midlet;
	static DictionaryCanvas canvas;
	static DisplayAccess display;
	/**
	 * The addresses the MIDlet asked the platform to open.
	 */
	static Vector requests = new Vector();

	/**
	 * device: a device descriptor's classpath name, or null for the default touch phone.
	 */
	static void start(String device) throws Exception {
		Headless.main(device == null
			? new String[] {"--appclassloader", "system", "--rms", "memory", "Dictionary.DictionaryMidlet"}
			: new String[] {"--appclassloader", "system", "--rms", "memory", "--device", device, "Dictionary.DictionaryMidlet"});
		for (int i = 0; i < 100 && (midlet == null || midlet.mainScreen == null); i++) {
			if (MIDletBridge.getCurrentMIDlet() instanceof DictionaryMidlet) midlet = (DictionaryMidlet)MIDletBridge.getCurrentMIDlet();
			Thread.sleep(100);
		}
		canvas = midlet.mainScreen;
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator)Proxy.newProxyInstance(Phone.class.getClassLoader(),
			new Class[] {MicroEmulator.class}, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					if (method.getName().equals("platformRequest")) requests.addElement(args[0]);
					return method.invoke(emulator, args);
				}
			}));
		sync();
	}

	/**
	 * Waits until the events sent so far are handled.
	 */
	static void sync() throws InterruptedException {
		final Object done = new Object();
		synchronized (done) {
			Display.getDisplay(midlet).callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(5000);
		}
	}

	static void key(int code) throws InterruptedException {
		display.keyPressed(code);
		display.keyReleased(code);
		sync();
	}

	static void type(String keys) throws InterruptedException {
		for (int i = 0; i < keys.length(); i++) key(keys.charAt(i));
	}

	static void tap(int x, int y) throws InterruptedException {
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		sync();
	}

	static void tap(String button) throws Exception {
		Button b = (Button)field(button);
		tap(b.getX() + 2, b.getY() + 2);
	}

	/**
	 * Taps the key bar's key 0 Menu, 1 Search or 2 Clear.
	 */
	static void tapBar(int key) throws InterruptedException {
		tap(canvas.width * key / 3 + 5, canvas.height - 3);
	}

	static void drag(int x, int fromY, int toY) throws InterruptedException {
		display.pointerPressed(x, fromY);
		for (int y = fromY; y != toY; y += toY > fromY ? 5 : -5) {
			display.pointerDragged(x, y);
			sync();
			Thread.sleep(20);
		}
		display.pointerReleased(x, toY);
		sync();
	}

	/**
	 * Clears the search text with Clear, then types text into the search box that a key opens.
	 */
	static void lookUp(String text) throws Exception {
		while (canvas.wordList.hasInput) key(-7);
		key('a');
		answer(text);
	}

	/**
	 * Answers the "Search for:" box with text and Ok.
	 */
	static void answer(String text) throws Exception {
		TextBox box = (TextBox)shown(TextBox.class);
		box.setString(text);
		display.commandAction((Command)field("okCommand"), box);
		shown(DictionaryCanvas.class);
	}

	/**
	 * Waits until the display shows a screen of that class.
	 */
	static Object shown(Class type) throws InterruptedException {
		for (int i = 0; i < 50 && !type.isInstance(display.getCurrent()); i++) Thread.sleep(20);
		sync();
		return display.getCurrent();
	}

	static Object field(String name) throws Exception {
		java.lang.reflect.Field f = DictionaryCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(canvas);
	}

	static String text() {
		return canvas.wordList.getText();
	}

	/**
	 * The word list's lines, separators as "-".
	 */
	static String entries() {
		Vector v = canvas.wordList.getEntries();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			WordEntry e = (WordEntry)v.elementAt(i);
			b.append(e.getFont() == null ? "-" : e.getText()).append(i < v.size() - 1 ? "|" : "");
		}
		return b.toString();
	}
}

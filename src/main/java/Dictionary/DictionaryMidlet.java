package Dictionary;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class DictionaryMidlet extends MIDlet implements Runnable {

	public Display display;
	public DictionaryCanvas mainScreen;
	/**
	 * The key held down for key repeat, -1000 when none is.
	 */
	public int pendingKey = -1000;
	/**
	 * Not started here; the canvas starts a new one for each navigation or delete key.
	 */
	public Thread keyThread = new Thread(this);
	/**
	 * Set while a resumed midlet has the canvas lay out anew.
	 */
	public boolean needsRelayout = false;

	protected void startApp() {
		if (mainScreen == null) {
			display = Display.getDisplay(this);
			mainScreen = new DictionaryCanvas(this);
			display.setCurrent(mainScreen);
		}
		else {
			// resume after pauseApp
			needsRelayout = true;
			display.setCurrent(mainScreen);
			mainScreen.sizeChanged(mainScreen.getWidth(), mainScreen.getHeight());
			needsRelayout = false;
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	// key repeat ///////////////////////////////////////////////////////////////////////

	public void run() {
		int key = pendingKey;
		try {
			// The key is handed on again while it stays held, first after 500 ms and then every
			// 100 ms.
			Thread.sleep(500);
			while (pendingKey == key && key != -1000) {
				mainScreen.handleKey(key);
				Thread.sleep(100);
			}
		}
		catch (InterruptedException e) {
		}
	}
}

package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class PageLoader {

	/**
	 * The footer image first and the address a tap on it opens last, as /page.txt names them. A
	 * missing resource ends in a NullPointerException.
	 */
	public static Vector load(MIDlet midlet) {
		Vector lines = readLines("/page.txt");
		Vector page = new Vector();
		try {
			page.addElement(Image.createImage(midlet.getClass().getResourceAsStream((String)lines.elementAt(0))));
		} catch (IOException e) {
			return null;
		}
		page.addElement(lines.elementAt(1));
		return page;
	}

	/**
	 * The lines of a UTF-8 resource, null when it can't be read.
	 */
	public static Vector readLines(String name) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		try {
			InputStreamReader in = new InputStreamReader(PageLoader.class.getResourceAsStream(name), "UTF-8");
			int c;
			while ((c = in.read()) != -1) {
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				}
				else if (c != '\r') line.append((char)c);
			}
			in.close();
		} catch (IOException e) {
			return null;
		}
		if (line.length() > 0) lines.addElement(line.toString());
		return lines;
	}
}

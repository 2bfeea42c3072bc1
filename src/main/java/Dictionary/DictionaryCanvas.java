/*
 * Runs a full-screen MIDP dictionary screen that draws every view into one off-screen buffer
 * image, which paint then copies to the display. Key and pointer events are mapped to a small set
 * of key codes and sent through handleKey, which picks a handler by the numeric screen id. Those
 * handlers edit the word list's search text, push and pop Menu objects on screenStack, or build
 * InfoScreen pages, and each one redraws into bufferGraphics before asking for a repaint. A
 * background thread, started again on each return to the word list, blinks the caret, commits
 * multi-tap characters after a pause and runs fling scrolling. Layout values (width, height,
 * lineHeight, listHeight) are recomputed after resizes and font changes and copied into static
 * fields of InfoScreen, WordList and Menu, so those copies must be updated before any screen is
 * rebuilt.
 */
package Dictionary;

import java.util.Date;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import unnamed.Button;
import unnamed.Drawing;
import unnamed.Menucontroller;
import unnamed.PageLoader;

/**
 * Acts as its own redraw thread body (Runnable) and as the command listener for the search and
 * password TextBoxes it opens.
 */
public final class DictionaryCanvas extends Canvas implements Runnable, CommandListener {

	// java 2 micro edition /////////////////////////////////////////////////////////////

	public boolean repaintPending = false;
	/**
	 * Separates lines inside InfoScreen texts; drawHeader turns it into '|' before drawing a
	 * title.
	 */
	private static final String lineSeparator = "¶";
	/**
	 * The run loop exits as soon as this field points at a different Thread, so assigning a new
	 * one and starting it retires the old loop.
	 */
	private Thread thread = new Thread(this);
	/**
	 * run keeps looping while this is not 2; the options menu sets it to 2 so the caret blink
	 * stops drawing over the menu.
	 */
	private int state;
	/**
	 * Start of the current caret-blink or multi-tap interval, in milliseconds, as read by run.
	 */
	private long lastTime;
	/**
	 * animState 0 means caret blink, 1 means a multi-tap character is pending, 2 means a fling is
	 * running; lastKey and multiTapIndex track the key being multi-tapped and its position in that
	 * key's character cycle.
	 */
	private int animState, lastKey, multiTapIndex;
	private DictionaryMidlet midlet;
	/**
	 * Selects the key handler in handleKey; once it is 1000 (error), setScreen will not change it.
	 */
	public int screen;
	/**
	 * Stack of Menu objects; the top one is the menu drawn and driven by keys and pointer events
	 * on menu screens.
	 */
	private Vector screenStack = new Vector();
	/**
	 * Everything is drawn here first and paint only copies it, so a view stays visible until
	 * something draws over it.
	 */
	private Image buffer;
	private Graphics bufferGraphics;
	/**
	 * Set by drawMenu, drawInfo and drawWordList; the pointer handlers switch on it rather than on
	 * screen, so it reflects the last view actually drawn.
	 */
	private int screenType;
	//1 ... menu
	//4 ... info screen
	//7 ... word list

	// input ////////////////////////////////////////////////////////////////////////////

	public int pointerState = 0;
	//0 ... none
	//1 ... pressed
	//21 ... left softkey
	//22 ... middle softkey
	//23 ... right softkey
	//24 ... drag
	//26 ... search field
	private int dragStartY;
	/**
	 * Set once a drag has scrolled, so the following release is not taken as a tap on a menu row.
	 */
	private boolean dragged;
	/**
	 * Holds the TextBox open for search or password entry; commandAction drops it when the box is
	 * closed.
	 */
	private TextBox searchBox;
	private Command okCommand = new Command("Ok", Command.OK, 0),
					backCommand = new Command("Back", Command.BACK, 1);

	// menu /////////////////////////////////////////////////////////////////////////////

	private Font normalFont, boldFont;
	/**
	 * Cached display size; when getHeight() differs from height the buffer and layout are rebuilt.
	 */
	public int width, height;
	/**
	 * Height of the header, footer and each menu row; recomputed from the bold font and never
	 * below 25.
	 */
	private static int lineHeight;
	/**
	 * Height left between header and footer, always height - 2*lineHeight after each layout pass.
	 */
	private int listHeight;
	private boolean updating = false;
	/**
	 * errorScreen is kept separately so sizeChanged can rebuild it with new heights.
	 */
	private InfoScreen infoScreen, errorScreen;
	WordList wordList = null;
	/**
	 * paint uses offsetX as the x anchor of the buffer; paintMode -1 anchors the buffer's right
	 * edge there instead of its left edge.
	 */
	private int offsetX = 0;
	private int paintMode = 0;
	/**
	 * Controls the touch overlay over the word list; replaced whenever the buffer or word list
	 * changes, since it is built with both.
	 */
	private Menucontroller menu;
	/**
	 * True while the Menucontroller overlay is shown; pointer input on the word list then goes to
	 * the overlay first.
	 */
	boolean menuOpen;
	/**
	 * Read once at construction and used to choose between touch buttons and softkey labels
	 * throughout.
	 */
	private final boolean pointerSupported = hasPointerEvents();
	private Button keypadButton, reverseButton;
	/**
	 * Pixel shift of the word list image; drawWordList clamps it to at most 0, and whole font
	 * heights are turned into wordList.scroll steps so only the remainder stays here.
	 */
	private int scrollOffset = 0;
	private long lastDragTime = System.currentTimeMillis(); // time of the last drag step
	private int flingSpeed = 0;
	/**
	 * Time the last drag redraw took plus 5 ms; pointerDragged skips events that arrive sooner and
	 * flingScroll sleeps this long between steps.
	 */
	private long dragDelay = 0;
	/**
	 * Last three drag offsets, newest first; their average becomes the fling speed on release.
	 */
	private int[] dragHistory = {0,0,0};
	private boolean initialized = false;
	/**
	 * x position given to wordList.setX: the left edge of the reverse button on touch devices,
	 * otherwise the left edge of navigation icon 3.
	 */
	private int reverseX;

	/**
	 * Chosen from the screen size at start-up and changed by the font-size menu; Util.fontSize
	 * turns it into a font size.
	 */
	public static byte fontSizeLevel = 0; // 0 very small, 4 very large
	/**
	 * Counts constructed canvases; only the first one recomputes the font level and builds the
	 * start-up info screen.
	 */
	public static byte instanceCount = 0;

	/**
	 * Index of the options item last chosen, used to reselect it when the options menu is rebuilt.
	 */
	private byte lastOption;
	/**
	 * First element returned by PageLoader.load; drawn at the bottom of the word list and used as
	 * a tap target.
	 */
	private Image footerImage;

	// initialization ///////////////////////////////////////////////////////////////////

	public DictionaryCanvas(DictionaryMidlet midlet) {
		this.midlet = midlet;
		// GameCanvas exists only from MIDP 2.0, which is also where setFullScreenMode appears, so
		// a failed lookup skips full-screen mode on older devices.
		try {
			Class.forName("javax.microedition.lcdui.game.GameCanvas");
			setFullScreenMode(true);
		} catch (Exception e) {
			// not available before MIDP 2.0
		}

		menuOpen = false;

		// Read after switching to full screen so the buffer covers the whole usable area.
		width = getWidth();
		height = getHeight();

		buffer = Image.createImage(width, height);
		bufferGraphics = buffer.getGraphics();

		// load other images /////////////////////////////////////////////////////////

		try {
			// PageLoader.load returns a Vector whose first element is the footer image; the last
			// element, used elsewhere, is the string passed to platformRequest.
			Vector pageInfo = PageLoader.load(midlet);
			footerImage = (Image)pageInfo.firstElement();
		} catch (NullPointerException e) {
			// Without the page data there is no footer image, which later layout steps need, so
			// the MIDlet asks to end.
			midlet.notifyDestroyed();
		}

		// initialize fonts //////////////////////////////////////////////////////////

		if (Math.min(width, height) > 340)
			fontSizeLevel = 4;
		else if (Math.min(width, height) > 260)
			fontSizeLevel = 3;
		else if (Math.min(width, height) > 130)
			fontSizeLevel = 2;
		else fontSizeLevel = 1;
		// fontSizeLevel comes from the shorter screen side: above 340 gives 4, above 260 gives 3,
		// above 130 gives 2, else 1; a 240x320 screen has 240 and gets level 2.
		Fonts.init();

		// Drawing paints into bufferGraphics, so this must be repeated each time the buffer image
		// is recreated, as pointerPressed, keyPressed and sizeChanged do.
		Drawing.init(bufferGraphics);

		if (pointerSupported) createKeypadButton();

		// Must come before MenuItem.image is used below to place reverseX.
		MenuItem.init(this);

		// create drawing functions //////////////////////////////////////////////////

		updating = false;
		repaintPending = false;
		// The first canvas recomputes the font level from the screen size; later canvases keep the
		// static level already set.
		instanceCount++;
		if (instanceCount == 1) {
			// calculate font size at runtime
			if (Math.min(width, height) > 340)
				fontSizeLevel = 4;
			else if (Math.min(width, height) > 260)
				fontSizeLevel = 3;
			else if (Math.min(width, height) > 130)
				fontSizeLevel = 2;
			else fontSizeLevel =1;
		}
		// lineHeight example: a bold font 16 px high at levels below 4 gives 16 + 11 = 27; at
		// level 4 a 30 px font gives 30 + 5 + 10 = 45; anything under 25 becomes 25.
		Fonts.reload();
		normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Util.fontSize(fontSizeLevel));
		boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Util.fontSize(fontSizeLevel));
		if (fontSizeLevel == 4)
			lineHeight = Util.atLeast(boldFont.getHeight() + 5 + boldFont.getHeight()/3, 25);
		else lineHeight = Util.atLeast(boldFont.getHeight() + 11, 25);
		// The buttons are created again here because the reverse button's height is 2*lineHeight,
		// which is only now known.
		if (pointerSupported) {
			createKeypadButton();
			createReverseButton();
		}
		if (pointerSupported) reverseX = width - 9 - reverseButton.getWidth();
		else reverseX = width - 6 - MenuItem.image(3).getWidth();
		// Example: height 320 and lineHeight 27 give listHeight 266 and Menu.rows 266/27 = 9.
		listHeight = height - 2*lineHeight;
		// These statics are read by the other screen classes, so they must match the current
		// layout before any screen object is built.
		InfoScreen.width = width;
		WordList.width = width;
		Menu.rows = listHeight/lineHeight;
		// The first canvas draws an info page with MenuItem.footnote, then handleMainKey(-5)
		// creates the word list and switches to screen 1 at once.
		if (instanceCount == 1) {
			infoScreen = new InfoScreen(0, "Info", null, "Ok", 0, null, MenuItem.footnote, normalFont, lineHeight, listHeight);
			drawInfo(bufferGraphics, infoScreen);
			setScreen(0, 0);
			handleMainKey(-5);
		}
		else {
			// Later canvases skip the info page and go straight to the word list through the same
			// -5 path.
			screen = 0;
			drawHeader(bufferGraphics, 0, null, null);
			handleMainKey(-5);
		}

		// enterMenuMode needs the Menucontroller that handleMainKey created just above, so this
		// has to come last.
		if (pointerSupported) enterMenuMode();
	}

	// redraw thread ////////////////////////////////////////////////////////////////////

	public final void run() {
		try {
			// Reset so a thread started after the options menu closes loops again even though
			// state was left at 2.
			state = 0;
			lastTime = new Date().getTime();
			boolean caretShown = false;
			// The loop ends when state becomes 2, which happens when the options menu opens, or when
			// a newer thread has taken its place. Every return to the word list therefore starts a
			// new thread, and run resets state to 0.
			while (state != 2 && thread == Thread.currentThread()) {
				// Milliseconds since the last blink or multi-tap mark; the branches below compare
				// it with 400, 500 and 800.
				int elapsed = (int)(new Date().getTime() - lastTime);

				if (animState == 0) {
					// Cursor blink: after 400 ms a black caret is drawn right of the search text.
					// After another 500 ms the header text is repainted and the caret is drawn
					// white, which hides it. caretShown tracks which phase is showing.
					if (!caretShown && elapsed > 400) {
						bufferGraphics.setColor(0x000000);
						// The search text starts at x 10, so the caret goes just right of its bold
						// width.
						int i = 10 + boldFont.stringWidth(wordList.getText());
						bufferGraphics.drawLine(i, 5, i, (lineHeight-7));
						repaint(); serviceRepaints();
						caretShown = true;
						lastTime = new Date().getTime();
					}
					else if (caretShown && elapsed > 500) {
						// Clears the search field box before redrawing the text; on touch devices
						// the box stops short of the reverse button.
						if (pointerSupported)
							Drawing.drawBox(3, 3, width - 9 - reverseButton.getWidth(), (lineHeight-7), 0xffffff,0);
						else
							Drawing.drawBox(3, 3, width - 6, (lineHeight-7), 0xffffff,0);
						drawNavigationIcons(bufferGraphics);
						bufferGraphics.setFont(boldFont);
						bufferGraphics.setColor(0x000000);
						bufferGraphics.drawString(wordList.getText(), 10, lineHeight - 5, Graphics.BOTTOM|Graphics.LEFT);
						bufferGraphics.setColor(0xffffff);
						int i = 10 + boldFont.stringWidth(wordList.getText());
						bufferGraphics.drawLine(i, 5, i, (lineHeight-7));
						repaint(); serviceRepaints();
						caretShown = false;
						lastTime = new Date().getTime();
					}
				}
				else if (animState == 1) {
					// 800 ms with no further press commits the pending multi-tap character;
					// redrawWordList resets multiTapIndex so the next press starts a new
					// character.
					if (elapsed >= 800) {
						redrawWordList();
						animState = 0;
					}
				}
				else if (animState == 2) {
					// flingScroll loops until the speed decays and then sets animState back to 0,
					// so the blink resumes afterwards.
					flingScroll();
				}

				Thread.sleep(50);
			}
		}
		catch (InterruptedException e) {
			// An interrupt just ends the thread; the next return to the word list starts a new
			// one.
			return;
		}
	}

	/**
	 * Commits the current search text: resets multi-tap, relays out the entries for the text and
	 * redraws the whole list.
	 */
	private void redrawWordList() {
		multiTapIndex = 0;
		wordList.relayout();
		drawWordList(bufferGraphics, wordList);
		repaint(); serviceRepaints();
	}

	// command ///////////////////////////////////////////////

	public final void commandAction(Command c, Displayable d) {
		// Only the word list screen reacts here; OK and Back both copy the normalized box text
		// into the list before the display returns to the main screen.
		switch (screen) {
			case 1:
				if (c == okCommand || c == backCommand) {
					wordList.setText(Util.normalize(searchBox.getString()));
					multiTapIndex = 0;
					animState = 0;
					updateSearchText(false);
					wordList.relayout();
					menuOpen = false;
					drawWordList(bufferGraphics, wordList);
					repaint(); serviceRepaints();
				}
				// Whatever command arrived, the box is discarded and the main screen shown again;
				// a new Menucontroller is built over the current list and buffer and left closed.
				searchBox = null;
				midlet.display.setCurrent(midlet.mainScreen);
				menu = new Menucontroller(wordList, bufferGraphics, this);
				menuOpen = false;
				menu.deactivate();
				drawHeader(bufferGraphics, 0, null, null);
				repaint(); serviceRepaints();
				break;
		}
	}

	// paint ////////////////////////////////////////////////////////////////////////////

	public final void paint(Graphics graphics) {
		// drawImage anchor: with paintMode -1 offsetX is the buffer's right edge, otherwise its
		// left edge.
		if (paintMode == -1) graphics.drawImage(buffer, offsetX, 0, Graphics.TOP|Graphics.RIGHT);
		else graphics.drawImage(buffer, offsetX, 0, Graphics.LEFT|Graphics.TOP);
	}

	/**
	 * Builds the header in a separate width x lineHeight image and copies it to the top of
	 * graphics; a title gets the blue gradient, no title gets a flat grey bar.
	 */
	private void drawHeader(Graphics graphics, int icon, String text1, String text2) {
		Image image = Image.createImage(width, lineHeight);
		Graphics g = image.getGraphics();
		if (text1 != null)
			Drawing.fillGradient(g, 0, 0, width, lineHeight, 0x2E31B8, 0x080681);
		else {
			g.setColor(0xe7e7e7);
			g.fillRect(0, 0, width, lineHeight);
		}
		g.setColor(0xffffff);
		g.setFont(boldFont);
		if (text1 != null) {
			text1 = text1.replace('¶', '|');
			int i = 0;
			// sep reserves three digit widths for text2 on the right.
			int sep = boldFont.charWidth('8')*3;
			// Example: width 240 and a digit width of 8 give sep 24 and a limit of 240/2 - 5 - 24
			// = 91; a 200 px title has half-width 100, so characters are dropped until half the
			// width is at most 91, then one more goes and "..." is appended.
			if(boldFont.substringWidth(text1, 0, text1.length())/2 > width/2 - 5 - sep) {
				while(boldFont.substringWidth(text1, 0, text1.length()-i)/2 > width/2-5-sep
					&& i < text1.length()-2) i++;
				// If the last kept character is a space it is dropped too, so the ellipsis never
				// follows a space.
				if(text1.charAt(text1.length()-2-i) == ' ') i++;
				text1 = text1.substring(0,text1.length()-1-i)+"...";
			}
			g.drawString(text1, width/2, lineHeight-7, Graphics.BOTTOM|Graphics.HCENTER);
			if (icon > 0) {
				// The icon sits 4 px left of the centred title's left edge.
				g.drawImage(MenuItem.image(icon), width/2 - boldFont.substringWidth(text1, 0, text1.length())/2 - 4, lineHeight/2, Graphics.RIGHT|Graphics.VCENTER);
			}
		}
		else if (icon > 0)
			g.drawImage(MenuItem.image(icon), width/2, lineHeight/2, Graphics.VCENTER|Graphics.HCENTER);
		if (text2 != null) {
			// One particular text2 value is shown as image 9 instead of being drawn as text.
			if (text2.equals("hodiny"))
				g.drawImage(MenuItem.image(9), width-5, lineHeight/2-1, Graphics.RIGHT|Graphics.VCENTER);
			else g.drawString(text2, width-5, lineHeight-7, Graphics.BOTTOM|Graphics.RIGHT);
		}

		// draw header
		graphics.drawImage(image, 0, 0, Graphics.TOP|Graphics.LEFT);
		// Leaves normalFont set so callers drawing on the same graphics get the usual font.
		graphics.setFont(normalFont);

		// custom buttons
		if(pointerSupported && screen == 1)
			graphics.drawImage(reverseButton.getImage(),reverseButton.getX(),reverseButton.getY(),0);
	}

	/**
	 * Draws the bottom bar with a left text (truncated to fit) and a right text; lineHeight and
	 * listHeight are changed on entry and put back on exit.
	 */
	private void drawFooterText(Graphics graphics, String text1, int icon, String text2) {
		// save current height values and reassigns them with new values
		int lineHeightTMP = lineHeight;
		int listHeightTMP = listHeight;
		// With lineHeight - 3 and listHeight + 6 the bar starts at lineHeight + listHeight + 3 and
		// is lineHeight - 3 high, so it ends at 2*lineHeight + listHeight, which is exactly
		// height.
		lineHeight -= 3;
		listHeight += 6;
		graphics.setColor(50,50,50);
		graphics.drawLine(0, lineHeight+listHeight,width,lineHeight+listHeight);
		Drawing.fillGradient(graphics, 0, lineHeight+listHeight, width, lineHeight, 0x2E31B8, 0x080681);
		graphics.setFont(boldFont);
		graphics.setColor(0xffffff);
		if (text1 != null) {
			if (text2 != null) {
				int i = 0;
				int right = normalFont.stringWidth(text2);
				int padding = 15;
				// Example: width 240, right text 40 px, padding 15 leave 185 px; a 200 px left
				// text loses characters from the end until it plus "..." fits, then gets "..."
				// appended.
				if (boldFont.stringWidth(text1)+right+padding > width) {
					// text is too long
					int dotWidth = boldFont.stringWidth("...");
					while (boldFont.substringWidth(text1, 0, text1.length()-i)+dotWidth+right+padding > width && i < text1.length()-2) i++;
					if(text1.charAt(text1.length()-2-i) == ' ') i++;
					text1 = text1.substring(0,text1.length()-1-i)+"...";
				}
			}
			// Baseline 3 px above the bar's bottom, using the shifted values set on entry.
			graphics.drawString(text1, 3, lineHeight+listHeight+lineHeight-3, Graphics.BOTTOM|Graphics.LEFT);
		}
		if (text2 != null)
			graphics.drawString(text2, width-5, lineHeight+listHeight+lineHeight-3, Graphics.BOTTOM|Graphics.RIGHT);
		graphics.setFont(normalFont);
		// reassign original values
		lineHeight = lineHeightTMP;
		listHeight = listHeightTMP;
	}

	/**
	 * Paints a whole menu screen: white background, header with the menu's icon and labels, a
	 * highlighted row, the visible items, an optional scroll bar and the footer.
	 */
	private synchronized void drawMenu(Graphics graphics, Menu menu) {

		graphics.setColor(0xff,0xff,0xff);
		graphics.fillRect(0, 0, width, height);

		// Tells the pointer handlers that a menu is now on screen.
		screenType = 1;

		// getSelected is 1-based: item index i is drawn at y (i - first + 1)*lineHeight, so the
		// highlight at (selected - first)*lineHeight covers item selected - 1.
		int first = menu.getFirst();
		int selected = menu.getSelected();
		Vector items = menu.getItems();

		// draw item rectangle
		graphics.setColor(0xff,0xff,0xff);
		graphics.fillRect(0, lineHeight, width, listHeight);
		drawHeader(graphics, menu.getIcon(), menu.getTitle(), menu.getRightLabel());

		// custom selection
		if (menu.getItems().size() > 0)
		if ((selected - first) > 0) {

		graphics.setColor(50,50,50);
		// Example: first 0 and selected 3 put the highlight at 3*lineHeight, over item index 2,
		// which the loop below draws in white.
		graphics.drawRect(0, (selected-first)*lineHeight - 1, width-2, lineHeight+1);
		graphics.setColor(0x2E31B8);
		graphics.fillRect(1, (selected-first)*lineHeight, width-3, lineHeight);
		graphics.setColor(170,170,170);
		graphics.drawLine(1, (selected-first)*lineHeight + lineHeight + 1, width - 1, (selected-first)
		*lineHeight + lineHeight + 1);
		graphics.drawLine(width - 1, (selected-first)*lineHeight + 1, width - 1, (selected-first)
		*lineHeight + lineHeight);
		}

		// draw items
		graphics.setColor(0x00,0x00,0x00);

		int i = first;
		// Screens 210 px wide or less use smaller indents: plain labels at x 4 and icon labels at
		// x 34 instead of 6 and 38.
		if (width <= 210) {
			// Draws up to Menu.rows + 2 items from first, so partly visible rows at the bottom are
			// filled in, but never past the end of the list.
			for (i=first; i < Util.min(items.size(),first + Menu.rows + 2); i++) {
				// Items without an image and with a code outside 40..62 are drawn as plain labels;
				// the rest get an icon column and an indented label.
				if (((MenuItem)items.elementAt(i)).getImage() == null && (((MenuItem)items.elementAt(i)).getCode() < 40
				|| ((MenuItem)items.elementAt(i)).getCode() > 62)) {
				// i + 1 - first equal to selected - first is the 1-based match for the highlighted
				// row, so its label is drawn white on blue.
				if (i+1-first == selected-first){
					graphics.setColor(0xffffff);
					graphics.drawString(((MenuItem)items.elementAt(i)).getLabel(), 4, (i-first)*lineHeight + lineHeight + lineHeight - 6, Graphics.BOTTOM|Graphics.LEFT);
					graphics.setColor(0x000000);
				}
				else {
					graphics.drawString(((MenuItem)items.elementAt(i)).getLabel(), 4, (i-first)*lineHeight + lineHeight + lineHeight - 6, Graphics.BOTTOM|Graphics.LEFT);
				}
				} else{
				if (i+1-first == selected-first){
					graphics.setColor(0xffffff);
					graphics.drawString(((MenuItem)items.elementAt(i)).getLabel(), 34, (i-first)*lineHeight + lineHeight + lineHeight - 7, Graphics.BOTTOM|Graphics.LEFT);
					graphics.setColor(0x000000);
				}
				else {
					graphics.drawString(((MenuItem)items.elementAt(i)).getLabel(), 34, (i-first)*lineHeight + lineHeight + lineHeight - 7, Graphics.BOTTOM|Graphics.LEFT);
				}
				graphics.drawImage(((MenuItem)items.elementAt(i)).getImage(), 15, (i-first)*lineHeight + lineHeight + lineHeight/2, Graphics.HCENTER|Graphics.VCENTER);
				}
			}
		}
		else for (i=first; i < Util.min(items.size(),first + Menu.rows + 2); i++) {
			if (((MenuItem)items.elementAt(i)).getImage() == null && (((MenuItem)items.elementAt(i)).getCode() < 40
			|| ((MenuItem)items.elementAt(i)).getCode() > 62)) {
			if (i+1-first == selected-first){
				graphics.setColor(0xffffff);
				graphics.drawString(((MenuItem)items.elementAt(i)).getLabel(), 6, (i-first)*lineHeight + lineHeight + lineHeight - 6, Graphics.BOTTOM|Graphics.LEFT);
				graphics.setColor(0x000000);
			}
			else {
				graphics.drawString(((MenuItem)items.elementAt(i)).getLabel(), 6, (i-first)*lineHeight + lineHeight + lineHeight - 6, Graphics.BOTTOM|Graphics.LEFT);
			}
			} else {
			if (i+1-first == selected-first){
				graphics.setColor(0xffffff);
				graphics.drawString(((MenuItem)items.elementAt(i)).getLabel(), 38, (i-first)*lineHeight + lineHeight + lineHeight - 7, Graphics.BOTTOM|Graphics.LEFT);
				graphics.setColor(0x000000);
			}
			else {
				graphics.drawString(((MenuItem)items.elementAt(i)).getLabel(), 38, (i-first)*lineHeight + lineHeight + lineHeight - 7, Graphics.BOTTOM|Graphics.LEFT);
			}
			graphics.drawImage(((MenuItem)items.elementAt(i)).getImage(), 16, (i-first)*lineHeight + lineHeight + lineHeight/2, Graphics.HCENTER|Graphics.VCENTER);
			}
		}

		// draw scroll bar
		if (items.size() > Menu.rows)
		drawScrollBar(graphics, false, lineHeight, listHeight+3, Menu.rows, first, items.size());
		// The footer is drawn last so it covers any rows that spilled below the list area.
		drawFooterText(graphics, menu.getFooterLabel(), 0, menu.getFooterRightLabel());
	}

	/**
	 * Renders the word list with search field, header, footer image and bottom controls; it does
	 * nothing unless screen is 1, so callers must switch screens before drawing.
	 */
	public final void drawWordList(Graphics graphics, WordList wordList) {
		if (screen != 1) return;

		screenType = 7;

		// The image is one lineHeight taller than the screen so shifting it by scrollOffset leaves
		// no gap at the bottom.
		Image image = Image.createImage(width, height+lineHeight);
		Graphics g = image.getGraphics();
		g.setColor(0xe7e7e7);
		g.fillRect(0, lineHeight, width, height);
		g.setColor(0, 0, 0);
		// Entries start just below the header; each one moves y down by its own height.
		int y = lineHeight + 2;

		Vector items = wordList.getEntries();

		// Entries from getStart onward are walked, but only those starting above the screen bottom
		// are drawn.
		for (int i=wordList.getStart(); i < items.size(); i++) {

			if (y < height) {
			WordEntry entry;
			// Entries with a font are text lines; entries without one are grey separator lines
			// across their height.
			if ((entry = (WordEntry)items.elementAt(i)).getFont() != null) {
				// full line
				g.setFont(entry.getFont());
				g.drawString(entry.getText(), entry.getX(), y, Graphics.TOP|Graphics.LEFT);
				y += entry.getHeight();
			}
			else {
				// line
				g.setColor(150, 150, 150);
				g.drawLine(0, y + entry.getHeight()/2, width, y + entry.getHeight()/2);
				g.setColor(0, 0, 0);
				y += entry.getHeight();
			}
			}
		}
		// Positive offsets are cut to 0 so the list image never leaves a gap below the header.
		if (scrollOffset > 0) scrollOffset = 0;
		graphics.drawImage(image, 0, scrollOffset, Graphics.TOP|Graphics.LEFT);
		graphics.setFont(normalFont);
		// The header is drawn after the list image so scrolled rows never cover it.
		drawHeader(graphics, 0, null, null);
		graphics.setColor(0xffffff);
		if (pointerSupported)
			Drawing.drawBox(3, 3, width - 9 - reverseButton.getWidth(), (lineHeight-7), 0xffffff, 0);
		else
			Drawing.drawBox(3, 3, width - 6, (lineHeight-7), 0xffffff, 0);
		graphics.setFont(boldFont);
		graphics.setColor(0x000000);
		graphics.drawString(wordList.getText(), 10, lineHeight - 5, Graphics.BOTTOM|Graphics.LEFT);
		drawNavigationIcons(graphics);
		// On touch devices the footer image sits at the screen bottom; otherwise it stays one
		// lineHeight higher, above the softkey bar.
		graphics.drawImage(footerImage, width/2, pointerSupported ? (height - footerImage.getHeight()) : (height - footerImage.getHeight() - lineHeight), Graphics.HCENTER|Graphics.TOP);

		// The bottom area shows the keypad button on touch devices while the overlay is closed,
		// the overlay while it is open, and softkey labels otherwise.
		if (pointerSupported && !menuOpen)
			graphics.drawImage(keypadButton.getImage(),keypadButton.getX(),keypadButton.getY(),0);
		else if(menuOpen && menu != null)
			menu.redraw();
		else drawFooterText(graphics, wordList.getTitle(), 0, wordList.getRightLabel());
	}

	/**
	 * Only devices without a pointer get these icons; an empty list puts image 3 in the header and
	 * 4 just below it, otherwise the two swap places.
	 */
	private void drawNavigationIcons(Graphics graphics) {
			if (!pointerSupported)
			if (wordList.isEmpty()) {
				graphics.drawImage(MenuItem.image(3), width-5, lineHeight/2, Graphics.RIGHT|Graphics.VCENTER);
				graphics.drawImage(MenuItem.image(4), width-5, lineHeight + 3, Graphics.RIGHT|Graphics.TOP);
			}
			else {
				graphics.drawImage(MenuItem.image(4), width-5, lineHeight/2, Graphics.RIGHT|Graphics.VCENTER);
				graphics.drawImage(MenuItem.image(3), width-5, lineHeight + 3, Graphics.RIGHT|Graphics.TOP);
			}
	}

	/**
	 * Paints an InfoScreen: header, footer, the visible lines of its text and a scroll bar when it
	 * has more lines than fit.
	 */
	private void drawInfo(Graphics graphics, InfoScreen infoScreen) {
		graphics.setColor(0xff, 0xff, 0xff);
		graphics.fillRect(0,0,width,height);
		// Lets the pointer handlers treat taps and drags as info-screen input.
		screenType = 4;
		drawHeader(graphics, infoScreen.getIcon(), infoScreen.getTitle(), infoScreen.getSubtitle());
		drawFooterText(graphics, infoScreen.getLeftLabel(), 0, infoScreen.getRightLabel());
		// draw text

		int spacing = infoScreen.getLineSpacing();
		// lines holds character offsets into text; a line starts one character past lines[line]
		// and runs to lines[line+1], and its type comes from lineTypes[line+1].
		int i = infoScreen.getScrollOffset();
		String text = infoScreen.getText();
		Vector lines = infoScreen.getLines();
		Vector lineTypes = infoScreen.getLineTypes();
		int count = infoScreen.getLineCount();
		int middle = infoScreen.getTop()
		+ infoScreen.getHeight()/2;
		int end;
		// When scrolled to the top, fewer lines than fit are centred as a shorter block; once
		// scrolled, the full visible count is used and the line < count check stops at the end.
		if(i == 0) end = Util.min(count, infoScreen.getVisibleCount());
		else end = infoScreen.getVisibleCount();

		//clearing screen
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, infoScreen.getTop(), width, infoScreen.getHeight());

		graphics.setColor(0, 0, 0);
		// Lines are centred on the middle of the text area. With an odd count the block is lifted
		// a further half spacing. Example: end 3, spacing 20, middle 100 give mod 1
		// and end/2 = 1, so the lines sit at 70, 90 and 110 and the block spans 70..130.
		int mod = end % 2;
		for (int line = i; line < i + end; line++) if (line<count) {
				switch (((Byte)lineTypes.elementAt(line+1)).byteValue()) {
					// Type 0 draws the full span; types 1 and 2 drop one trailing character.
					case 0:
						graphics.drawSubstring(text, 1 + ((Integer)lines.elementAt(line)).intValue(), ((Integer)lines.elementAt(line+1)).intValue()-((Integer)lines.elementAt(line)).intValue(), 7, middle + (-1*end/2+line-i)*spacing - mod*(spacing/2), Graphics.TOP|Graphics.LEFT);
						break;
					case 1:
						graphics.drawSubstring(text, 1 + ((Integer)lines.elementAt(line)).intValue(), ((Integer)lines.elementAt(line+1)).intValue()-((Integer)lines.elementAt(line)).intValue()-1, 7, middle + (-1*end/2+line-i)*spacing - mod*(spacing/2), Graphics.TOP|Graphics.LEFT);
						break;
					// Type 2 lines that match either of two fixed link strings are drawn in blue,
					// all others in black.
					case 2:
						if (
						!text.substring(1 + ((Integer)lines.elementAt(line)).intValue(), 1 + ((Integer)lines.elementAt(line)).intValue() + ((Integer)lines.elementAt(line+1)).intValue()-((Integer)lines.elementAt(line)).intValue()-1).equals("lexicon.example")
						&& !text.substring(1 + ((Integer)lines.elementAt(line)).intValue(), 1 + ((Integer)lines.elementAt(line)).intValue() + ((Integer)lines.elementAt(line+1)).intValue()-((Integer)lines.elementAt(line)).intValue()-1).equals("lexicon.example/ovi"))
						{
							graphics.drawSubstring(text, 1 + ((Integer)lines.elementAt(line)).intValue(), ((Integer)lines.elementAt(line+1)).intValue()-((Integer)lines.elementAt(line)).intValue()-1, 7, middle + (-1*end/2+line-i)*spacing - mod*(spacing/2), Graphics.TOP|Graphics.LEFT);
						}
						else {
							// links are drawn in blue
							graphics.setColor(0, 0, 255);
							graphics.drawSubstring(text, 1 + ((Integer)lines.elementAt(line)).intValue(), ((Integer)lines.elementAt(line+1)).intValue()-((Integer)lines.elementAt(line)).intValue()-1, 7, middle + (-1*end/2+line-i)*spacing - mod*(spacing/2), Graphics.TOP|Graphics.LEFT);
							graphics.setColor(0, 0, 0);
						}
						break;
				}
			}
		graphics.setFont(normalFont);
		// The scroll bar is measured in lines: visible count against total count from the current
		// offset.
		if (infoScreen.getVisibleCount() < count)
			drawScrollBar(graphics, false, lineHeight, listHeight+3, infoScreen.getVisibleCount(),
			                    i, count);
	}

	/**
	 * Draws an 8 px gradient track at the right edge and a blue thumb sized by size/maxIndex and
	 * placed by index/maxIndex.
	 */
	private void drawScrollBar(Graphics graphics, boolean percent, int top, int height, int size,
		                       int index, int maxIndex) {

		// Nothing is drawn when everything fits.
		if (size >= maxIndex) return;

		graphics.setColor(0,0,0);
		graphics.drawLine(width-8, top, width-8, top+height-1);
		graphics.setColor(85,85,85);
		graphics.drawLine(width-7, top, width-7, top+height-1);
		graphics.setColor(130,130,130);
		graphics.drawLine(width-6, top, width-6, top+height-1);
		graphics.setColor(180,180,180);
		graphics.drawLine(width-5, top, width-5, top+height-1);
		graphics.setColor(220,220,220);
		graphics.drawLine(width-4, top, width-4, top+height-1);
		graphics.setColor(240,240,240);
		graphics.drawLine(width-3, top, width-3, top+height-1);
		graphics.drawLine(width-2, top, width-2, top+height-1);
		graphics.drawLine(width-1, top, width-1, top+height-1);

		// Example: maxIndex 30 and size 9 become 4 pages, index 21 becomes page 2, and the thumb
		// is one page long.
		if (percent) {
			// count in pages instead of items
			if (maxIndex % size == 0) maxIndex /= size;
			else maxIndex = maxIndex / size + 1;
			index /= size;
			size = 1;
		}
		// The thumb at the last position is pinned to the track bottom so rounding leaves no gap;
		// example: height 270, size 9, maxIndex 30, index 21 give a thumb 81 high starting 189
		// below top.
		if (size + index == maxIndex) {
			top = top + height - size * height / maxIndex;
			height = size * height / maxIndex;
		}
		else {
			// Example: index 10 of 30 on a 270 px track puts the thumb 90 px down.
			top = top + index * height / maxIndex;
			height = size * height / maxIndex;
		}

		graphics.setColor(0x2E31B8);
		graphics.fillRect(width-7, top, 7, height);
		graphics.setColor(0x080681);
		graphics.drawLine(width-7, top + height - 1, width-7, top + height - 1);
		graphics.drawLine(width-1, top, width-1, top + height-1);
		graphics.setColor(0x2E31B8);
		graphics.drawLine(width-7, top, width-1, top);
		graphics.drawLine(width-7, top, width-7, top + height-1);
	}

	// events ////////////////////////////////////////////////////////////////

	protected final void pointerPressed(int x, int y) {
		// Starts a gesture and resets midlet.pendingKey to -1000, the same value keyReleased
		// stores.
		pointerState = 1;
		midlet.pendingKey = -1000;
		// Only a height change is checked; the buffer, Drawing binding, overlay graphics and
		// layout statics are rebuilt the same way keyPressed does it.
		if (getHeight() != height)
		{
			width = getWidth();
			height = getHeight();
			buffer = Image.createImage(width, height);
			bufferGraphics = buffer.getGraphics();
			Drawing.init(bufferGraphics);
			menu.setGraphics(bufferGraphics);
			if (fontSizeLevel == 4)
			lineHeight = Util.atLeast(boldFont.getHeight() + 5 + boldFont.getHeight()/3, 25);
			else lineHeight = Util.atLeast(boldFont.getHeight() + 11, 25);
			listHeight = height - 2*lineHeight;
			InfoScreen.width = width;
			WordList.width = width;
			Menu.rows = listHeight/lineHeight;
		}
		// Pointer input is routed by the last view drawn, not by the screen id.
		switch (screenType) {
			case 1:
				Menu m = (Menu)screenStack.lastElement();
				// left or right softkey area
				if (y > lineHeight + listHeight - 3) {
					if (m.getLevel() == 0) {
						if (x < width / 2) pointerState = 21;
						else pointerState = 23;
					}
					else {
						if (x < width / 2 - 8) pointerState = 21;
						else if (x > width / 2 + 8) pointerState = 23;
						else pointerState = 22;
					}
				}
				else if (y >= lineHeight && (m.getCount() - m.getFirst())*lineHeight + lineHeight - 1 > y) {
					pointerState = 24;
					dragStartY = y;
					dragged = false;
					m.select(m.getFirst() + y / lineHeight);
					drawMenu(bufferGraphics, m);
					repaint(); serviceRepaints();
				}
				break;
			case 4:
				// Info screens have only left and right softkey zones; anywhere else starts a
				// drag.
				if (y > lineHeight + listHeight - 3) {
					if (x < width / 2) pointerState = 21;
					else pointerState = 23;
				}
				else {
					pointerState = 24;
					dragStartY = y;
				}
				break;
			case 7:
				if (menuOpen) {
					// With the overlay open, the lower half goes to the overlay, the reverse
					// button gets its own press, and a tap above the overlay bar closes the
					// overlay and redraws the list.
					if(y > height/2) menu.press(x,y);
					else if (reverseButton.contains(x, y))
						reverseButton.press();
					else if(y < height - menu.getBarHeight()-menu.getBarWidth()/2) {
						menu.setShown(false);
						menuOpen = false;
						drawWordList(bufferGraphics, wordList);
						repaint(); serviceRepaints();
					}
				}
				else {
					// Any press on the list stops a running fling.
					flingSpeed = 0;
					// Softkey zones here have a 48 px middle key, and only on devices without a
					// pointer.
					if (y > lineHeight + listHeight - 3 && !pointerSupported) {
						if (x < width / 2 - 24) pointerState = 21;
						else if (x > width / 2 + 24) pointerState = 23;
						else pointerState = 22;
					}
					else if (y > (height - footerImage.getHeight())) {
						// A tap on the footer image opens the page URL; platformRequest returning
						// true means the MIDlet has to exit before the request runs, so it ends
						// itself.
						try {Vector v = PageLoader.load(midlet);
						if (midlet.platformRequest((String)v.lastElement())) midlet.notifyDestroyed();}
						catch (ConnectionNotFoundException ex){}
					}
					else if(keypadButton.contains(x, y)) {
						// The keypad button only acts through the overlay when the list takes
						// direct input; otherwise it opens the search TextBox.
						if (wordList.hasInput) keypadButton.press();
						else {
							openSearchBox();
						}
					}
					else if (reverseButton.contains(x, y))
						reverseButton.press();
					else if (y > lineHeight) {
						pointerState = 24;
						dragStartY = y;
					}
					else {
						pointerState = 26;
					}
				}
				break;
		}
	}

	protected final void pointerDragged(int x, int y) {
		switch (screenType) {
			case 1:
				// Each drag of more than one lineHeight shifts the first visible item by one and
				// restarts the measure from the current y; dragging down shows earlier items.
				if (pointerState == 24) {
					Menu m = (Menu)screenStack.lastElement();
					// scroll up
					if (y - dragStartY > lineHeight) {
						dragStartY = y;
						dragged = true;
						if (m.getFirst() > 0) {
							m.setFirst(m.getFirst() - 1);
							drawMenu(bufferGraphics, m);
							repaint();
						}
					}
					// scroll down
					else if (dragStartY - y > lineHeight) {
						dragStartY = y;
						dragged = true;
						// first never goes past count - Menu.rows, so the last page stays full.
						if (m.getFirst() < m.getCount() - Menu.rows) {
							m.setFirst(m.getFirst() + 1);
							drawMenu(bufferGraphics, m);
							repaint();
						}
					}
				}
				break;
			case 4:
				// The error screen shares screen type 4 but doesn't scroll.
				if (pointerState == 24 && screen != 1000) {
					if (y - dragStartY > infoScreen.getLineSpacing()) {
						dragStartY = y;
						if (infoScreen.getScrollOffset() > 0) {
							infoScreen.setScrollOffset(infoScreen.getScrollOffset() - 1);
							dragged = true;
							drawInfo(bufferGraphics, infoScreen);
							repaint();
						}
					}
					else if (dragStartY - y > infoScreen.getLineSpacing()) {
						dragStartY = y;
						// Scrolling stops when the last line is at the bottom: offset at most
						// lineCount - visibleCount.
						if (infoScreen.getScrollOffset() < infoScreen.getLineCount() - infoScreen.getVisibleCount())  {
							dragged = true;
							infoScreen.setScrollOffset(infoScreen.getScrollOffset() + 1);
							drawInfo(bufferGraphics, infoScreen);
							repaint();
						}
					}
				}
				break;
			case 7:
				// framerate
				if (System.currentTimeMillis() - lastDragTime > dragDelay &&
				pointerState == 24 &&
				(!menuOpen || y < height - menu.getBarHeight())) {
					lastDragTime = System.currentTimeMillis();
					// Example: with a 16 px font, a 40 px drag down gives offset 40, two
					// scroll(-1) steps, and 8 px left in scrollOffset.
					scrollOffset = (y - dragStartY);
					dragHistory[2] = dragHistory[1];
					dragHistory[1] = dragHistory[0];
					dragHistory[0] = scrollOffset;
					// Fling speed is the average of the last three offsets, capped at ±400.
					flingSpeed = (dragHistory[0] + dragHistory[1] + dragHistory[2])/3;
					if (flingSpeed > 400) flingSpeed = 400;
					if (flingSpeed < -400) flingSpeed = -400;
					int fontHeight = bufferGraphics.getFont().getHeight();
					while (scrollOffset > fontHeight) { // scroll Up
						wordList.scroll(-1);
						scrollOffset -= fontHeight;
						dragStartY = y;
					}
					while (scrollOffset < -fontHeight) { // scroll Down
						wordList.scroll(-2);
						scrollOffset += fontHeight;
						dragStartY = y;
					}
					dragged = true;
					drawWordList(bufferGraphics, wordList);
					menu.redraw();
					if (menuOpen) repaint(0, lineHeight, width, this.height - menu.getBarHeight());
					else repaint(0, lineHeight, width, this.height+lineHeight);
					// The measured draw time sets how long the next drag event must wait, so slow
					// devices redraw less often.
					dragDelay = (System.currentTimeMillis() - lastDragTime);
					dragDelay += 5;
				}
				// The overlay gets every drag, even ones skipped by the throttle above.
				if (menuOpen) menu.drag(x,y);
				break;
		}
	}

	protected final void pointerReleased(int x, int y) {
		// Each action fires only if the release is in the same zone the press chose, so sliding
		// off a softkey cancels it.
		Menu m;
		switch (screenType) {
			case 1:
				m = (Menu)screenStack.lastElement();
				if (pointerState == 21 && m.getLevel() == 0 && y > lineHeight + listHeight - 3 && x < width / 2) {
					handleKey(-6);
				}
				else if (pointerState == 21 && m.getLevel() != 0 && y > lineHeight + listHeight - 3 && x < width / 2 - 8) {
					handleKey(-6);
				}
				else if (pointerState == 22 && m.getLevel() != 0 && y > lineHeight + listHeight - 3 && x >= width / 2 - 8 && x <= width / 2 + 8) {
					handleKey(-5);
				}
				else if (pointerState == 23 && m.getLevel() == 0 && y > lineHeight + listHeight - 3 &&x  > width / 2) {
					handleKey(-7);
				}
				else if (pointerState == 23 && m.getLevel() != 0 && y > lineHeight + listHeight - 3 && x  > width / 2 + 8) {
					handleKey(-7);
				}
				else if (pointerState == 24 && !dragged && y >= lineHeight && x < width - width/7 && (m.getCount() - m.getFirst())*lineHeight + lineHeight - 1 > y && m.getSelected() == m.getFirst() + y / lineHeight && m.getLevel() == 0) {
					handleKey(-6);
				}
				// Cleared so the next press on a row can count as a tap again.
				dragged = false;
				break;
			case 4:
				if (pointerState == 21 && y > lineHeight + listHeight - 3 && x < width / 2) {
					handleKey(-6);
				}
				else if (pointerState == 23 && y > lineHeight + listHeight - 3 &&x > width / 2) {
					handleKey(-7);
				}
				break;
			case 7:
				if (menuOpen) {
					if(y > getHeight()/2) {
						menu.release();
					}
				}
				else {
					if (pointerState == 21 && y > lineHeight + listHeight - 3 && x < width/2 - 24) {
						handleKey(-6);
					}
					else if (pointerState == 22 &&
					y > lineHeight + listHeight - 3 && x >= width / 2 - 24 && x <= width / 2 + 24) {
						handleKey(-5);
					}
					else if (pointerState == 23 && y > lineHeight + listHeight - 3 &&x > width / 2 + 24) {
						// The matching keyReleased call makes the list relayout as it does after a
						// hardware key.
						handleKey(-7);
						keyReleased(-7);
					}
					else if (pointerState == 26 && y < lineHeight) {
						// A header tap opens the overlay when the list takes direct input,
						// otherwise the search TextBox.
						if (wordList.hasInput) enterMenuMode();
						else openSearchBox();
					}
					dragStartY = y;
					// Every release on the list hands over to the redraw thread's fling step; with
					// a speed within ±4 flingScroll ends at once and resets animState.
					animState = 2;
					dragged = false;
				}
				break;
		}
		// Cleared for all screens so keyPressed handles keys again.
		pointerState = 0;
	}

	/**
	 * Runs on the redraw thread and blocks it until the fling decays: each step adds the speed,
	 * moves it 5 toward zero, and sleeps dragDelay.
	 */
	private void flingScroll() {
		while (flingSpeed > 4 || flingSpeed < -4) {
			// Example: speed 23 adds 23, 18, 13 and 8 and stops at 3, a total of 62 px; with a 16
			// px font that is 3 list steps and 14 px left over.
			scrollOffset += flingSpeed;
			if (flingSpeed>4) flingSpeed -= 5;
			else flingSpeed += 5;
			try {Thread.sleep(dragDelay);} catch (InterruptedException ex) {ex.printStackTrace();}
			int fontHeight = bufferGraphics.getFont().getHeight();
			while (scrollOffset > fontHeight) { // scroll Up
				wordList.scroll(-1);
				scrollOffset -= fontHeight;
			}
			while (scrollOffset < -fontHeight) { // scroll Down
				wordList.scroll(-2);
				scrollOffset += fontHeight;
			}
			drawWordList(bufferGraphics, wordList);
			repaint(0, lineHeight, width, this.height);
			serviceRepaints();
		}
		// Zeroed even when the loop exits at ±4 or less, so the next release starts from rest.
		flingSpeed = 0;
		animState = 0;
	}


	// dynamic resize /////////////////////////////////////////////////////////////////////

	protected final void sizeChanged(int w, int h) {
		try {
			if (width != getWidth() || height != getHeight() || midlet.needsRelayout) {
				{
					width = getWidth();
					height = getHeight();
					buffer = Image.createImage(width, height);
					bufferGraphics = buffer.getGraphics();
				}

			Drawing.init(bufferGraphics);

			if (fontSizeLevel == 4)
				lineHeight = Util.atLeast(boldFont.getHeight() + 5 + boldFont.getHeight()/3, 25);
			else lineHeight = Util.atLeast(boldFont.getHeight() + 11, 25);
			listHeight = height - 2*lineHeight;
			InfoScreen.width = width;
			WordList.width = width;

			// The list gets the new list height before the menu rows are recomputed.
			if(wordList != null) wordList.setHeight(listHeight);
			Menu.rows = listHeight/lineHeight;
			// InfoScreen takes its heights in the constructor, so open info and error pages are
			// rebuilt with the same content and the new layout.
			if (infoScreen != null) infoScreen = new InfoScreen(infoScreen.getIcon(),
			                                                    infoScreen.getTitle(), infoScreen.getSubtitle(),
			                                                    infoScreen.getLeftLabel(), infoScreen.getAltIcon(),
			                                                    infoScreen.getRightLabel(), infoScreen.getText(),
			                                                    infoScreen.getFont(), lineHeight, listHeight);
			if (errorScreen != null) errorScreen = new InfoScreen(errorScreen.getIcon(),
			                                                      errorScreen.getTitle(), errorScreen.getSubtitle(),
			                                                      errorScreen.getLeftLabel(), errorScreen.getAltIcon(),
			                                                      errorScreen.getRightLabel(), errorScreen.getText(),
			                                                      errorScreen.getFont(), lineHeight, listHeight);
			// The overlay and both buttons are rebuilt because they are sized and positioned from
			// the new buffer and screen size.
			if (wordList != null) menu = new Menucontroller(wordList, bufferGraphics, this);
			if (wordList != null) createKeypadButton();
			if (wordList != null) createReverseButton();
			if (screen == 1) {
				drawHeader(bufferGraphics, 0, null, null);
				if (wordList != null) wordList.relayout();
			}
			if (wordList != null) {
				if (pointerSupported) reverseX = width - 9 - reverseButton.getWidth();
				else reverseX = width - 6 - MenuItem.image(3).getWidth();
				wordList.setX(reverseX);
				// Setting the same text again after setX makes the list apply the new x.
				wordList.setText(wordList.getText());
			}
			// A down then up move sends the current screen through its own handler, which redraws
			// it at the new size.
			handleKey(-2);
			handleKey(-1);
			repaint(); serviceRepaints();
			// A reopened overlay gets its keys back only while the list takes direct input;
			// otherwise the overlay is closed.
			if (menuOpen && wordList != null) {if (wordList.hasInput) menu.enableKeys();
			                                   else {menu.deactivate(); menuOpen = false;}
			repaint(); serviceRepaints();}
		}
		}
		catch(Exception e) {};
	}

	// key handling //////////////////////////////////////////////////////////////////////

	public final void keyReleased(int key) {
		// Ends any key hand-off to the midlet's key thread by resetting pendingKey to -1000.
		midlet.pendingKey = -1000;
		int translatedKey = key;

		// map device-specific key codes
		if (key == -6) {
			// On devices whose key -6 reports the DOWN game action it is treated as -2; the try
			// guards devices that throw for unknown codes.
			try{if (getGameAction(key)==Canvas.DOWN) translatedKey = -2;}
			catch (Exception ex) {
			}
		}

		// Device-specific codes are folded into the ones the handlers use: -21 and -10 to -6, -20
		// to -5, -22 to -7, -9999 and -8 to -11, -30 to -1, -31 to -2.
		if (key == -21) translatedKey = -6;
		if (key == -10) translatedKey = -6;
		if (key == -20) translatedKey = -5;
		if (key == -22) translatedKey = -7;
		if (key == -9999) translatedKey = -11;
		if (key == -8)
			translatedKey = -11;
		if (key == -30)
			translatedKey = -1;
		if (key == -31)
			translatedKey = -2;

		key = translatedKey;

		// Deleting on screen 1 only shortens the search text on key press; the list is laid out
		// again here, on release.
		if (screen == 1 && (key == -11 || key == -7
		 || key == -3 || key == 8 || key == '*'))
		{
			wordList.relayout();
			drawWordList(bufferGraphics, wordList);
			repaint(); serviceRepaints();
		}
	}

	/**
	 * Translates the key with the same table as keyReleased and passes it on, but only while no
	 * pointer gesture is in progress.
	 */
	public final void keyPressed(int keyCode) {
		int translatedKey = keyCode;

		// map device-specific key codes
		if (keyCode == -6) {
			try{if (getGameAction(keyCode)==Canvas.DOWN) translatedKey = -2;}
			catch (Exception ex) {
			}
		}

		if (keyCode == -21) translatedKey = -6;
		if (keyCode == -10) translatedKey = -6;
		if (keyCode == -20) translatedKey = -5;
		if (keyCode == -22) translatedKey = -7;
		if (keyCode == -9999) translatedKey = -11;
		if (keyCode == -8)
			translatedKey = -11;
		if (keyCode == -30)
			translatedKey = -1;
		if (keyCode == -31)
			translatedKey = -2;

		keyCode = translatedKey;

		if (pointerState == 0) {
		if (keyCode == -1 || keyCode == -2
		 || keyCode == -11 || keyCode == -7
		 || keyCode == 8 || keyCode == -3 || keyCode == '*')
		    {
			// For these codes a new midlet key thread is started with the key as pendingKey, but
			// only if none is running.
			if (!midlet.keyThread.isAlive())
			{
				midlet.pendingKey = keyCode;
				midlet.keyThread = new Thread(midlet);
				midlet.keyThread.start();
			}
			// resize after the screen height changed
			if (getHeight() != height)
			{
				width = getWidth();
				height = getHeight();
				buffer = Image.createImage(width, height);
				bufferGraphics = buffer.getGraphics();
				Drawing.init(bufferGraphics);
				menu.setGraphics(bufferGraphics);
				if (fontSizeLevel == 4)
					lineHeight = Util.atLeast(boldFont.getHeight() + 5 + boldFont.getHeight()/3, 25);
				else lineHeight = Util.atLeast(boldFont.getHeight() + 11, 25);
				listHeight = height - 2*lineHeight;
				InfoScreen.width = width;
				WordList.width = width;
				Menu.rows = listHeight/lineHeight;
			}
		}
		handleKey(keyCode);
		}
	}

	/**
	 * Dispatch by screen id: 0 start-up info, 1 word list, 10 options, 11 and 40 info pages that
	 * return to options, 20 font size, 101 an info page whose confirm exits, 104 password prompt,
	 * 1000 error.
	 */
	public final void handleKey(int keyCode) {
		switch (screen) {
			case 0:
				handleMainKey(keyCode);
				break;
			case 1:
				handleWordKey(keyCode);
				break;
			case 10:
				switch (keyCode) {
					case -11:
					case -7:
						// Leaving options pops the menu and starts a new redraw thread, since the
						// old one ended when state became 2.
						screenStack.removeElementAt(screenStack.size() - 1);
						screen = 1;
						thread = new Thread(this);
						thread.start();
						// -4 redraws the list and its search field after the menu covered them.
						handleWordKey(-4);
						if (menuOpen) if (wordList.hasInput) {menu.enableKeys();} else {menu.deactivate(); menuOpen = false;}
						break;
					case -6:
					case -5:
						// Items are numbered from 1 in menu order, so 1 is Reverse and 6 is Quit.
						int selected = ((Menu)screenStack.lastElement()).getSelected();
						lastOption = (byte)selected;
						switch (selected) {
							case 1:
								// reverse
								wordList.reverse();
								screenStack.removeElementAt(screenStack.size() - 1);
								screen = 1;
								thread = new Thread(this);
								thread.start();
								handleWordKey(-4);
								if (menuOpen) {
									if (wordList.hasInput) menu.enableKeys();
									else {
										menu.deactivate();
										menuOpen = false;
									}
								}
								break;
							case 2:
								screenStack.addElement(new Menu(0, "Font size", null, "Select", 0, "Back",
								                                new MenuItem[] {
								                                	new MenuItem(0, "Very small"),
								                                	new MenuItem(0, "Small"),
								                                	new MenuItem(0, "Medium"),
								                                	new MenuItem(0, "Large"),
								                                	new MenuItem(0, "Very large")
								                                }));
								// The font menu starts on its first item; moving down
								// fontSizeLevel times highlights the current level, e.g. level 2
								// moves twice to Medium.
								if(fontSizeLevel == 1) {
									((Menu)screenStack.lastElement()).move(-2);
								} else if(fontSizeLevel == 2) {
									((Menu)screenStack.lastElement()).move(-2);
									((Menu)screenStack.lastElement()).move(-2);
								} else if(fontSizeLevel == 3) {
									((Menu)screenStack.lastElement()).move(-2);
									((Menu)screenStack.lastElement()).move(-2);
									((Menu)screenStack.lastElement()).move(-2);
								} else if(fontSizeLevel == 4) {
									((Menu)screenStack.lastElement()).move(-2);
									((Menu)screenStack.lastElement()).move(-2);
									((Menu)screenStack.lastElement()).move(-2);
									((Menu)screenStack.lastElement()).move(-2);
								}
								drawMenu(bufferGraphics, (Menu)screenStack.lastElement());
								setScreen(20, 1);
								break;
							// open browser
							case 3:
								try {
									// If the platform refuses the request or throws, an info page
									// with the same address is shown instead.
									if (midlet.platformRequest("http://www.lexicon.example/")) midlet.notifyDestroyed();
									else throw new Exception();
								}
								catch (Exception ex) {
									infoScreen = new InfoScreen(0, "Info", null, "Ok", 0, null, "Please visit" + lineSeparator + "lexicon.example" + lineSeparator + "to get more dictionaries like this one", normalFont, lineHeight, listHeight);
									drawInfo(bufferGraphics, infoScreen);
									setScreen(40, 1);
								}
								break;
							// share this app
							case 4:
								infoScreen = new InfoScreen(0, "Info", null, "Ok", 0, null, "This is easy." + lineSeparator + lineSeparator + "Just tell your friend to visit" + lineSeparator + "lexicon.example" + lineSeparator + "using his/her phone browser to download dictionaries like this one.", normalFont, lineHeight, listHeight);
								drawInfo(bufferGraphics, infoScreen);
								setScreen(11, 1);
								break;
							// view about screen
							case 5:
								infoScreen = new InfoScreen(0, "About", null, null, 0, "Back",
								                            "Lexicon" + lineSeparator
								                            + "by Example" + lineSeparator
								                            + "Software Inc" + lineSeparator
								                            + lineSeparator + "version 2.18"
								                            + lineSeparator + lineSeparator
								                            + "Download more" + lineSeparator
								                            + "dictionaries:" + lineSeparator
								                            + "www.lexicon.example" + lineSeparator
								                            + lineSeparator + "Send us feedback" + lineSeparator
								                            + "lexicon.example/feedback"
								                            + lineSeparator + MenuItem.footnote,
								                            normalFont, lineHeight, listHeight);
								drawInfo(bufferGraphics, infoScreen);
								setScreen(40, 1);
								break;
							case 6:
								midlet.notifyDestroyed();
								break;
						}
						break;
					case -2:
					case -1:
						((Menu)screenStack.lastElement()).move(keyCode);
						drawMenu(bufferGraphics, (Menu)screenStack.lastElement());
						repaint();
						break;
				}
				break;
			case 11:
				switch (keyCode) {
					case -11:
					case -7:
					case -6:
					case -5:
						// Info pages are not pushed, so the top of the stack is still the options
						// menu to go back to.
						drawMenu(bufferGraphics, (Menu)screenStack.lastElement());
						setScreen(10, -1);
						break;
					case -2:
					case -1:
						infoScreen.handleKey(keyCode);
						drawInfo(bufferGraphics, infoScreen);
						repaint();
						break;
				}
				break;
			case 20:
				switch (keyCode) {
					case -6:
					case -5:
							// Items 1..5 map to levels 0..4.
							switch(((Menu)screenStack.lastElement()).getSelected()) {
							case 1:
						 		fontSizeLevel = 0;
								break;
							case 2:
								fontSizeLevel = 1;
								break;
						 	case 3:
								fontSizeLevel = 2;
								break;
							case 4:
								fontSizeLevel = 3;
								break;
							case 5:
						 		fontSizeLevel = 4;
								break;
							}
							Fonts.reload();
							normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Util.fontSize(fontSizeLevel));
							boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Util.fontSize(fontSizeLevel));
							// The list gets the new fonts here; its layout is redone by the -4
							// refresh when options close.
							wordList.setFont(normalFont);
							wordList.setBoldFont(boldFont);
							if (fontSizeLevel == 4)
								lineHeight = Util.atLeast(boldFont.getHeight() + 5 + boldFont.getHeight()/3, 25);
							else lineHeight = Util.atLeast(boldFont.getHeight() + 11, 25);
							listHeight = height - 2*lineHeight;
							InfoScreen.width = width;
							WordList.width = width;
							// No break follows: the code falls into the back case so the font menu
							// is popped and options shown again.
							Menu.rows = listHeight/lineHeight;
					case -11:
					case -7:
						screenStack.removeElementAt(screenStack.size() - 1);
						drawMenu(bufferGraphics, (Menu)screenStack.lastElement());
						setScreen(10, -1);
						break;
					case -2:
					case -1:
						((Menu)screenStack.lastElement()).move(keyCode);
						drawMenu(bufferGraphics, (Menu)screenStack.lastElement());
						repaint();
						break;
				}
				break;
			case 40:
				switch (keyCode) {
					case -11:
					case -7:
					case -6:
					case -5:
						drawMenu(bufferGraphics, (Menu)screenStack.lastElement());
						setScreen(10, 0);
						break;
					case -2:
					case -1:
						infoScreen.handleKey(keyCode);
						drawInfo(bufferGraphics, infoScreen);
						repaint();
						break;
				}
				break;
			case 101:
				switch (keyCode) {
					case -11:
					case -7:
					case -6:
					case -5:
						midlet.notifyDestroyed();
						break;
					case -2:
					case -1:
						infoScreen.handleKey(keyCode);
						drawInfo(bufferGraphics, infoScreen);
						repaint();
						break;
				}
				break;
			case 104:
				switch (keyCode) {
					case -11:
					case -7:
						// With no word list yet the page goes on to build it; otherwise the list
						// screen and a new redraw thread are restored.
						if (wordList == null) // first run
							handleMainKey(-5);
						else {
							screen  = 1;
							thread = new Thread(this);
							thread.start();
							handleWordKey(-4);
						}
						break;
					case -6:
					case -5:
						// The password box has this canvas as its listener, so its OK and Back
						// arrive in commandAction.
						searchBox = new TextBox("Password", null, 32, 0);
						searchBox.addCommand(okCommand);
						searchBox.addCommand(backCommand);
						searchBox.setCommandListener(this);
						midlet.display.setCurrent(searchBox);
						return;
					case -2:
					case -1:
						infoScreen.handleKey(keyCode);
						drawInfo(bufferGraphics, infoScreen);
						repaint();
						return;
				}
				break;
			case 1000:
				switch (keyCode) {
					case -6:
					case -5:
						// Exit, the error screen's left soft key
						midlet.notifyDestroyed();
						break;
				}
				break;
		}
	}

	/**
	 * Any confirm or back key leaves the start-up page with a fresh empty word list; up and down
	 * scroll the page instead.
	 */
	private void handleMainKey(int keyCode) {
		switch (keyCode) {
			case -11:
			case -7:
			case -6:
			case -5:
				wordList = new WordList("", "Menu", 0,
					                    "Clear", listHeight, normalFont, boldFont,
					                    width, false);
				wordList.setX(reverseX);
				// screen must be 1 before drawWordList, which does nothing on other screens.
				screen = 1;
				drawWordList(bufferGraphics, wordList);

				setScreen(1, 0);
				// The overlay is built against the new list and the redraw thread is started for
				// caret blink and multi-tap.
				menu = new Menucontroller(wordList, bufferGraphics, this);
				animState = 0;
				thread = new Thread(this);
				thread.start();
				if (menuOpen) {
					if (wordList.hasInput) {
						menu.activate();
						menu.enableKeys();
					}
					else {
						menu.deactivate();
						menuOpen = false;
					}
				}
				break;
			case -2:
			case -1:
				infoScreen.handleKey(keyCode);
				drawInfo(bufferGraphics, infoScreen);
				repaint();
				break;
		}
	}

	private void handleWordKey(int keyCode) {
		switch (keyCode) {
			// -4 is an internal refresh used after menus close: it drops any pending multi-tap
			// state, then lays out and redraws the list.
			case -4:
				multiTapIndex = 0;
				animState = 0;
				updateSearchText(false);
				wordList.relayout();
				drawWordList(bufferGraphics, wordList);

				repaint(); serviceRepaints();
				break;
			case -11:
			case -7:
			case -3:
			case 8:
			case '*':
				// Removes the last character and redraws the field only; the list relayout happens
				// in keyReleased.
				if (wordList.getText().length() > 0) {
					wordList.setText(wordList.getText().substring(0,wordList.getText().length() - 1));
					multiTapIndex = 0;
					animState = 0;
					updateSearchText(false);
					repaint(); serviceRepaints();
				}
				break;
			case -6: {
				// Ends the redraw thread so the caret does not draw over the options menu.
				state = 2;
				Menu options = new Menu(0, "lexicon", null, "Select", 0, "Back", new MenuItem[]{
						new MenuItem(5, "Reverse"),
						new MenuItem(10, "Font size"),
						new MenuItem(12, "Get more dictionaries"),
						new MenuItem(15, "Share this app"),
						new MenuItem(7, "About"),
						new MenuItem(8, "Quit"),
					});
				// The options menu is rebuilt each time, and lastOption moves it back to the item
				// last chosen. The loop runs lastOption - 1 times, so a lastOption of 0 or 1
				// leaves the first item selected.
				screenStack.addElement(options);
				// restore the previously selected item
				for (int i=1; i<lastOption; i++) {
					((Menu)screenStack.lastElement()).move(-2);
				}
				screen = 10;
				drawMenu(bufferGraphics, (Menu)screenStack.lastElement());
				setScreen(10, 0);
				break;
			}
			case -2:
			case -1:
				// A pending multi-tap character is committed first so scrolling works on the final
				// text.
				if (animState == 1) handleWordKey(-4);
				wordList.scroll(keyCode);
				drawWordList(bufferGraphics, wordList);
				repaint();
				break;
			case -5:
				// Without a pointer the centre key opens the page URL; with one it presses the
				// reverse button and closes an overlay that has no input to take.
				if (!pointerSupported) {
					try {Vector v = PageLoader.load(midlet);
					if (midlet.platformRequest((String)v.lastElement())) midlet.notifyDestroyed();}
					catch (ConnectionNotFoundException ex) {
					}}
				else {
					reverseButton.press();
					if (!wordList.hasInput && menuOpen) {
						menu.deactivate();
						menuOpen = false;
					}
				}

				handleWordKey(-4);
				break;
			default:
				switch (keyCode) {
				case ' ':
				case '#':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case 'a':
				case 'b':
				case 'c':
				case 'd':
				case 'e':
				case 'f':
				case 'g':
				case 'h':
				case 'i':
				case 'j':
				case 'k':
				case 'l':
				case 'm':
				case 'n':
				case 'o':
				case 'p':
				case 'q':
				case 'r':
				case 's':
				case 't':
				case 'u':
				case 'v':
				case 'w':
				case 'x':
				case 'y':
				case 'z':
				case 'A':
				case 'B':
				case 'C':
				case 'D':
				case 'E':
				case 'F':
				case 'G':
				case 'H':
				case 'I':
				case 'J':
				case 'K':
				case 'L':
				case 'M':
				case 'N':
				case 'O':
				case 'P':
				case 'Q':
				case 'R':
				case 'S':
				case 'T':
				case 'U':
				case 'V':
				case 'W':
				case 'X':
				case 'Y':
				case 'Z':

					// When the list doesn't take direct input, any character key opens the search
					// TextBox instead of typing.
					if (!wordList.hasInput) {
						openSearchBox();
						return;
					}

		            // Space and letters are appended at once and the list redrawn; digits and '#'
		            // go through multi-tap and stay pending.
		            boolean pending = true;
		            if (keyCode == ' ' || (keyCode >= 'a' && keyCode <= 'z')
		             || (keyCode >= 'A' && keyCode <= 'Z')){
		            	wordList.setText(wordList.getText() + (char)keyCode);
		            	redrawWordList();
		            	pending = false;
					}
					else {
						// multi-tap input
						if(animState == 0) {
							// First press: appends the key's first character and starts the 800 ms
							// commit timer read by run.
							lastTime = new Date().getTime();
							multiTapIndex = 0;
							wordList.setText(wordList.getText() + multiTapText(keyCode));
							animState = 1;
						}
						else if(animState == 1) {
							// Same key again replaces the pending character with the next in its
							// cycle; a different key starts a new character after the old one.
							// Example: 2, 2, 2 gives "c", then 3 gives "cd".
							if (wordList.getText().length() > 0 && lastKey == keyCode) wordList.setText(wordList.getText().substring(0,wordList.getText().length() - 1));
							else multiTapIndex = 0;
							lastTime = new Date().getTime();
							wordList.setText(wordList.getText() + multiTapText(keyCode));
						}
						}
		            // A pending character is drawn with a grey block behind it.
		            updateSearchText(pending);
				}
		}
	}

	/**
	 * Redraws just the search field; pending marks the last character as still being typed, and an
	 * empty text with pending set draws nothing.
	 */
	private void updateSearchText(boolean pending) {
		if (!pending) {
			bufferGraphics.setColor(0xffffff);
			if (pointerSupported)
				Drawing.drawBox(3, 3, width - 9 - reverseButton.getWidth(), (lineHeight-7), 0xffffff,0);
			else
				Drawing.drawBox(3, 3, width - 6, (lineHeight-7), 0xffffff,0);
			drawNavigationIcons(bufferGraphics);
			bufferGraphics.setFont(boldFont);
			bufferGraphics.setColor(0x000000);
				bufferGraphics.drawString(wordList.getText(), 10, (lineHeight-5), Graphics.BOTTOM|Graphics.LEFT);
			repaint(); serviceRepaints();
		}
		else if (pending && wordList.getText().length() > 0)
		{

			bufferGraphics.setColor(0xffffff);
			if (pointerSupported)
				Drawing.drawBox(3, 3, width - 9 - reverseButton.getWidth(), (lineHeight-7), 0xffffff,0);
			else
				Drawing.drawBox(3, 3, width - 6, (lineHeight-7), 0xffffff,0);
			drawNavigationIcons(bufferGraphics);
			// highlight the character still being typed
			bufferGraphics.setColor(150, 150, 150);
			// Example: text "ca" puts the block at 10 plus the width of "c", as wide as "a".
			int x = 10 + boldFont.substringWidth(wordList.getText(), 0, wordList.getText().length()-1);
			int i = boldFont.substringWidth(wordList.getText(), wordList.getText().length()-1, 1);
			bufferGraphics.fillRect(x, 5, i, (lineHeight-11));
			bufferGraphics.setFont(boldFont);
			bufferGraphics.setColor(0x000000);
			bufferGraphics.drawString(wordList.getText(), 10, (lineHeight-5), Graphics.BOTTOM|Graphics.LEFT);
			repaint(); serviceRepaints();
		}
	}

	/**
	 * Returns the character at multiTapIndex for the key and advances the index; after the last
	 * entry the index wraps to 1 and the first character comes back, e.g. key 4 gives g, h, i, í,
	 * 4, then g.
	 */
	private String multiTapText(int key) { lastKey = key;
		if (key == Canvas.KEY_NUM1) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return " "; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "."; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return ","; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "?"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "!"; }
		else if (multiTapIndex == 5) { multiTapIndex = 6; return "'"; }
		else if (multiTapIndex == 6) { multiTapIndex = 7; return "-"; }
		else if (multiTapIndex == 7) { multiTapIndex = 8; return "+"; }
		else if (multiTapIndex == 8) { multiTapIndex = 9; return "("; }
		else if (multiTapIndex == 9) { multiTapIndex = 10; return ")"; }
		else if (multiTapIndex == 10) { multiTapIndex = 11; return "/"; }
		else if (multiTapIndex == 11) { multiTapIndex = 12; return "*"; }
		else if (multiTapIndex == 12) { multiTapIndex = 13; return "#"; }
		else if (multiTapIndex == 13) { multiTapIndex = 14; return "1"; }
		else if (multiTapIndex == 14) { multiTapIndex = 1; return " "; } }
		else if (key == Canvas.KEY_NUM2) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return "a"; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "b"; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "c"; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "å"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "ä"; }
		else if (multiTapIndex == 5) { multiTapIndex = 6; return "ć"; }
		else if (multiTapIndex == 6) { multiTapIndex = 7; return "ç"; }
		else if (multiTapIndex == 7) { multiTapIndex = 8; return "Γ"; }
		else if (multiTapIndex == 8) { multiTapIndex = 9; return "2"; }
		else if (multiTapIndex == 9) { multiTapIndex = 1; return "a"; } }
		else if (key == Canvas.KEY_NUM3) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return "d"; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "e"; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "f"; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "é"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "Δ"; }
		else if (multiTapIndex == 5) { multiTapIndex = 6; return "Φ"; }
		else if (multiTapIndex == 6) { multiTapIndex = 7; return "3"; }
		else if (multiTapIndex == 7) { multiTapIndex = 1; return "d"; } }
		else if (key == Canvas.KEY_NUM4) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return "g"; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "h"; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "i"; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "í"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "4"; }
		else if (multiTapIndex == 5) { multiTapIndex = 1; return "g"; } }
		else if (key == Canvas.KEY_NUM5) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return "j"; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "k"; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "l"; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "Λ"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "5"; }
		else if (multiTapIndex == 5) { multiTapIndex = 1; return "j"; } }
		else if (key == Canvas.KEY_NUM6) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return "m"; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "n"; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "o"; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "ñ"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "ö"; }
		else if (multiTapIndex == 5) { multiTapIndex = 6; return "ó"; }
		else if (multiTapIndex == 6) { multiTapIndex = 7; return "6"; }
		else if (multiTapIndex == 7) { multiTapIndex = 1; return "m"; } }
		else if (key == Canvas.KEY_NUM7) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return "p"; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "q"; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "r"; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "s"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "ß"; }
		else if (multiTapIndex == 5) { multiTapIndex = 6; return "ş"; }
		else if (multiTapIndex == 6) { multiTapIndex = 7; return "ś"; }
		else if (multiTapIndex == 7) { multiTapIndex = 8; return "Π"; }
		else if (multiTapIndex == 8) { multiTapIndex = 9; return "Σ"; }
		else if (multiTapIndex == 9) { multiTapIndex = 10; return "7"; }
		else if (multiTapIndex == 10) { multiTapIndex = 1; return "p"; } }
		else if (key == Canvas.KEY_NUM8) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return "t"; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "u"; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "v"; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "ü"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "ú"; }
		else if (multiTapIndex == 5) { multiTapIndex = 6; return "8"; }
		else if (multiTapIndex == 6) { multiTapIndex = 1; return "t"; } }
		else if (key == Canvas.KEY_NUM9) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return "w"; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "x"; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "y"; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "z"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "ý"; }
		else if (multiTapIndex == 5) { multiTapIndex = 6; return "9"; }
		else if (multiTapIndex == 6) { multiTapIndex = 1; return "w"; } }
		else if (key == Canvas.KEY_NUM0) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return " "; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "."; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "-"; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "Ψ"; }
		else if (multiTapIndex == 4) { multiTapIndex = 5; return "Ω"; }
		else if (multiTapIndex == 5) { multiTapIndex = 6; return "0"; }
		else if (multiTapIndex == 6) { multiTapIndex = 1; return " "; } }
		else if (key == Canvas.KEY_POUND) {
		if (multiTapIndex == 0) { multiTapIndex = 1; return " "; }
		else if (multiTapIndex == 1) { multiTapIndex = 2; return "#"; }
		else if (multiTapIndex == 2) { multiTapIndex = 3; return "."; }
		else if (multiTapIndex == 3) { multiTapIndex = 4; return "-"; }
		else if (multiTapIndex == 4) { multiTapIndex = 1; return " "; } }
		// Keys outside the table give a space.
		return " ";
	}

	// other interface objects ///////////////////////////////////////////////////////

	private void setScreen(int screen, int repaintMode) {
		// Once the error screen is up this refuses every change, so the error stays visible.
		if (this.screen != 1000) {
			this.screen = screen;
			repaint(); serviceRepaints();
		}
	}

	/**
	 * Shows the error page and switches to screen 1000, where only the left softkeys do anything.
	 */
	public final void showError(String error) {
		errorScreen = new InfoScreen(0, "!!! ERROR !!!", null, "Exit", 0, null, "Error: " + error, normalFont, lineHeight, listHeight);
		drawInfo(bufferGraphics, errorScreen);
		setScreen(1000, 0);
	}

	/**
	 * Closes the overlay, then sends the left softkey code, which opens options from the word
	 * list.
	 */
	public final void selectMenu() {
		menu.deactivate();
		handleKey(-6);
	}

	public final void openSearchBox() {
		menu.setShown(false);
		// Pre-filled with the current text, up to 32 characters; commandAction copies the result
		// back on OK or Back.
		searchBox = new TextBox("Search for:", wordList.getText(), 32, 0);
		searchBox.addCommand(okCommand);
		searchBox.addCommand(backCommand);
		searchBox.setCommandListener(this);
		midlet.display.setCurrent(searchBox);
	}

	private void enterMenuMode() {
		menu.setShown(true);
		menuOpen = true;
		// Snaps the offset to a whole font step plus 2: with a 16 px font, -37 % 16 is -5, so -37
		// becomes -30.
		scrollOffset = scrollOffset - scrollOffset % bufferGraphics.getFont().getHeight() + 2;
		animState = 0;
		menu.activate();
	}

	private void createKeypadButton() {
		// A square a quarter of the shorter side, 3 px from the right and just above the footer
		// image; on 240x320 it is 60 px at x 177.
		int w = Math.min(width, height) / 4;
		keypadButton = new KeypadButton(this,w,w,"\u2328",this);
		keypadButton.setPosition(width - w - 3, height - w - 3 - footerImage.getHeight());
	}

	private void createReverseButton() {
		// A quarter of the shorter side wide and 2*lineHeight tall, in the top-right corner 3 px
		// from the edges.
		int w = Math.min(width, height) / 4;
		reverseButton = new ReverseButton(this,w,lineHeight<<1,"Reverse",this);
		reverseButton.setPosition(width - w - 3, 3);
	}

	public final boolean isWordListEmpty() {
		// Needs a word list, so it applies only after handleMainKey has built one.
		return wordList.isEmpty();
	}

	static void openMenu(DictionaryCanvas canvas) {
		canvas.enterMenuMode();
	}

	static Menucontroller menuOf(DictionaryCanvas canvas) {
		return canvas.menu;
	}

	/**
	 * Runs the -4 refresh: commits pending input, then lays out and redraws the list.
	 */
	static void refreshWordList(DictionaryCanvas canvas, int x, int y) {
		canvas.handleWordKey(-4);
	}
}

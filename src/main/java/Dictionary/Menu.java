package Dictionary;

import java.util.Vector;

public final class Menu {

	/**
	 * How many item rows fit below the header; set by the canvas.
	 */
	public static int rows;

	private int icon, level;
	private String title, rightLabel, footerLabel, footerRightLabel;
	private Vector items = new Vector();
	/**
	 * selected is 1-based; first is the index of the first item shown.
	 */
	private int selected = 1, first = 0;

	public Menu(int icon, String title, String rightLabel, String footerLabel, int level,
	            String footerRightLabel, MenuItem[] items) {
		this.icon = icon;
		this.title = title;
		this.rightLabel = rightLabel;
		this.footerLabel = footerLabel;
		this.level = level;
		this.footerRightLabel = footerRightLabel;
		for (int i = 0; i < items.length; i++) this.items.addElement(items[i]);
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getRightLabel() {
		return rightLabel;
	}

	public String getFooterLabel() {
		return footerLabel;
	}

	public String getFooterRightLabel() {
		return footerRightLabel;
	}

	public int getLevel() {
		return level;
	}

	public Vector getItems() {
		return items;
	}

	public int getCount() {
		return items.size();
	}

	public int getSelected() {
		return selected;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	/**
	 * -1 selects the item above, -2 the one below; the shown rows follow the selection.
	 */
	public void move(int key) {
		if (key == -1 && selected > 1) selected--;
		else if (key == -2 && selected < items.size()) selected++;
		if (selected - 1 < first) first = selected - 1;
		else if (selected > first + rows) first = selected - rows;
	}

	public void select(int n) {
		selected = n;
	}
}

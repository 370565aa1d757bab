package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item placed on a page, in a menu or in a panel, at x, y with its own size.
 */
public abstract class BaseLayoutItem {
	protected int x, y, width, height;
	/** List layout instead of grid layout. */
	protected boolean compact;
	protected Action listener;

	public BaseLayoutItem() {
	}

	public BaseLayoutItem(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int w) {
		width = w;
	}

	public void setHeight(int h) {
		height = h;
	}

	public void setVisible(boolean b) {
		compact = b;
	}

	public void setListener(Action a) {
		listener = a;
	}

	public boolean isFocusable() {
		return true;
	}

	/** Runs the listener; false when there is none. */
	public boolean activate(ChatScreen screen) {
		if (listener != null) {
			listener.execute();
			return true;
		}
		return false;
	}

	/** Draws the item at its own position; items placed on a page override it. */
	public void paint(OffsetGraphics g, boolean selected) {
	}

	public void paint(Graphics g, int x, int y, boolean selected) {
		this.x = x;
		this.y = y;
		paint(new OffsetGraphics(g), selected);
	}
}

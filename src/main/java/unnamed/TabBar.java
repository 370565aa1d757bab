/*
 * Draws a horizontally scrolled strip of text tabs inside an 18-pixel black band with arrow
 * triangles at each end, then the selected tab's title in the title bar below. Each tab takes a
 * fixed 32-pixel slot, and contentWidth grows by that much per added tab. nextTab and previousTab
 * wrap the selection and move scrollOffset against visibleWidth. visibleWidth is set only in
 * paint, so it stays 0 until the first paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** This class created scrollable tab bars.  */
public final class TabBar {
	/** Creates a new instance of TabBar. */
	public TabBar() {
		this.tabs = new Vector();
	}

	/** Paints the tabbed pane onto the surface.
	 * @param g Graphics
	 * @param width int */
	public final void paint(final Graphics g, final int width) {
		int x = -this.scrollOffset;
		g.setColor(0);
		g.fillRect(0, 0, width, 18);
		g.setColor(0xDE1414);
		g.fillTriangle(2, 9, 7, 4, 7, 14);
		g.fillTriangle(width - 2, 9, width - 7, 4, width - 7, 14);
		// Save the old clip
		final int oldClipX = g.getClipX();
		final int oldClipY = g.getClipY();
		final int oldClipW = g.getClipWidth();
		final int oldClipH = g.getClipHeight();
		// Keeps 10 pixels at each side for the arrows; example: width 240 gives a 220-pixel clip
		// starting at x 10.
		this.visibleWidth = width - 20;
		g.setClip(10, 0, this.visibleWidth, 18);
		final int tabCount = this.tabs.size();
		for (int i = 0; i < tabCount; i++) {
			final TextItem item = (TextItem) this.tabs.elementAt(i);
			if (this.selectedIndex == i) {
				item.paint(g, x + 10, 3, true);
				// The title shown below is taken only while painting, so it stays " " until a
				// paint happens.
				this.selectedTitle = item.getText();
			} else {
				item.paint(g, x + 10, 3, false);
			}
			x += 32;
		}
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		DrawUtil.drawTitleBar(g, this.selectedTitle, 0, 18, width);
	}

	/** Adds a new tab item to the tabbed pane.
	 * @param item Tab */
	public final void addTab(final TextItem item) {
		this.tabs.addElement(item);
		// Grows by 32 per tab, as paint steps tabs.
		this.contentWidth += 32;
	}

	public final int nextTab() {
		if (this.selectedIndex < this.tabs.size() - 1) {
			this.selectedIndex++;
		} else {
			this.selectedIndex = 0;
		}
		if (this.selectedIndex != 0) {
			final TextItem item = (TextItem) this.tabs.elementAt(this.selectedIndex);
			final boolean ensureVisible = item.getX() + item.getWidth() >= this.visibleWidth ? true : false;
			if (ensureVisible) {
				// The offset moves one slot and is clamped to 0 through contentWidth minus
				// visibleWidth. Example: 10 tabs (320) and visibleWidth 220 cap it at 100, so 96
				// plus 32 becomes 100.
				this.scrollOffset = Math.max(0, Math.min(this.contentWidth - this.visibleWidth, this.scrollOffset + 32));
			}
		} else if (this.selectedIndex == 0) {
			// Wrapping to the first tab scrolls back to the start.
			this.scrollOffset = 0;
		}
		return this.selectedIndex;
	}

	public final int previousTab() {
		final int lastIndex = this.tabs.size() - 1;
		if (this.selectedIndex > 0) {
			this.selectedIndex--;
		} else {
			this.selectedIndex = lastIndex;
		}
		if (this.selectedIndex != lastIndex) {
			final TextItem item = (TextItem) this.tabs.elementAt(this.selectedIndex);
			final boolean ensureVisible = item.getX() <= this.scrollOffset ? true : false;
			if (ensureVisible) {
				this.scrollOffset = Math.max(0, Math.min(this.contentWidth - this.visibleWidth, this.scrollOffset - 32));
			}
		} else if ((this.selectedIndex == lastIndex) && (this.contentWidth > this.visibleWidth)) {
			// Wrapping to the last tab jumps to the end of the strip, but only when the tabs are
			// wider than the visible area.
			this.scrollOffset = this.contentWidth - this.visibleWidth;
		}
		return this.selectedIndex;
	}

	/** the list of tab items
	 * Vector<TextItem> */
	private Vector tabs;
	private int selectedIndex;
	private String selectedTitle = " ";
	private int scrollOffset;
	private int visibleWidth;
	private int contentWidth;
}

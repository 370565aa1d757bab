/*
 * Draws one menu row with an optional leading icon, a line of text and an optional trailing icon,
 * and runs a stored Action when fired. The row's height only ever grows, to the tallest of the
 * icons and the font. setText reads both icon widths when it shortens the text, so icons set after
 * the text do not shrink it. paint fills the amber bar and switches to white text when selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class is used on the menu to represent a label. */
public class LabelItem extends BaseLayoutItem {

	/** Creates a new instance of LabelItem.
	 * @param width int */
	public LabelItem(final int width) {
		this.width = width;
	}

	public LabelItem() {
		this(AppState.getStateHandler().getWidth());
	}

	public final void setIcon(final Image image) {
		if (image == null) {
			this.icon = null;
		} else {
			this.icon = image;
		}
		// Height only grows here; passing null clears the icon but leaves the height as it was.
		if ((this.icon != null) && (image.getHeight() > this.height)) {
			this.height = image.getHeight();
		}
	}

	public final String getText() {
		return this.text;
	}

	public final void setText(String text) {
		this.text = text;
		// Space for text is the row width minus the leading icon width (or 2 without one), minus
		// the trailing icon width, minus the width of four dots.
		int availableWidth = this.width;

		if (this.icon != null) {
			availableWidth -= this.icon.getWidth();
		} else {
			availableWidth -= 2;
		}
		if (this.trailingIcon != null) {
			availableWidth -= this.trailingIcon.getWidth();
		}

		final int dotWidth = DrawUtil.plainFont.stringWidth("....");
		availableWidth -= dotWidth;

		// Example: width 100, no icons and "...." 12 pixels wide leave 86 pixels, so text wider
		// than that is cut two characters at a time.
		while (text.length() > 1 && DrawUtil.plainFont.stringWidth(text) > availableWidth) {
			// Removes two characters per pass, and stops at one or none.
			text = text.substring(0, text.length() - 2);
		}
		// The dots are added only when the loop shortened the text.
		if (!text.equals(this.text)) {
			text += "...";
		}

		this.text = text;

		if (DrawUtil.plainFont.getHeight() > this.height) {
			this.height = DrawUtil.plainFont.getHeight();
		}
	}

	public final void setTrailingIcon(final Image image) {
		if (image == null) {
			this.trailingIcon = null;
		} else {
			this.trailingIcon = image;
		}
		if ((this.trailingIcon != null) && (image.getHeight() > this.height)) {
			this.height = image.getHeight();
		}
	}

	// Override
	public final void paint(final OffsetGraphics g, final boolean selected) {
		if(selected){
			DrawUtil.drawBarCanvas(g, this.x, this.y, this.width, this.height);
			g.setColor(0xffffff);
		}else{
			g.setColor(0x000000);
		}
		int textStartOffset = 0;

		final int startX = this.x + 2;
		if (this.icon != null) {
			g.drawImage(this.icon, startX, this.y + this.height / 2, Graphics.VCENTER | Graphics.LEFT);
			textStartOffset = this.icon.getWidth() + 2;
		} else {
			// Without an icon the text starts 4 pixels in; with one it starts at the icon width
			// plus 2.
			textStartOffset += 4;
		}
		if (this.trailingIcon != null) {
			// The trailing icon is right-aligned on the row's right edge, x plus width.
			g.drawImage(this.trailingIcon, startX + this.width - 2, this.y + this.height / 2, Graphics.VCENTER | Graphics.RIGHT);
		}
		if (this.text != null) {
			g.drawString(this.text, textStartOffset + startX, this.y + 2, Graphics.TOP | Graphics.LEFT);
			textStartOffset += DrawUtil.plainFont.stringWidth(this.text) + 2;
		}

	}
	// Override
	public final int getHeight() {
		// Two pixels of padding are added to the stored height.
		return this.height + 2;
	}

	// Override
	public void fire() {
		if (this.listener != null) {
			this.listener.execute();
		}
	}

	/**
	 * All three setters write the same field, so whichever is called last decides what fire runs.
	 */
	public final void setButtonListener(final Action listener) {
		this.listener = listener;
	}

	public final void setAction(final Action listener) {
		this.listener = listener;
	}

	public final void setBackAction(final Action listener) {
		this.listener = listener;
	}

	/**
	 * Returning false leaves every key to the caller.
	 */
	public boolean handleKey(int key){
		return false;
	}

	/** Icon, or null if no icon. */
	protected Image icon;

    /** Text for LabelItem. Defaults to "" empty string. */
    protected String text = "";

	/** Icon shown last in the LabelItem row. */
	protected Image trailingIcon;
}

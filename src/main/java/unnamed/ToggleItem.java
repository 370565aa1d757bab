package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.raltador.AppResources;

/**
 * A radio button or a checkbox.
 */
public final class ToggleItem extends BaseLayoutItem {

	private boolean checked;
	private String label;
	// font used for drawing label
	private Font font;
	private int fontHeight;

	private Image icon;
	private String caption;
	private int captionHeight;
	private boolean showBox;

	/**
	 * Same as the full constructor, with no caption.
	 */
	private ToggleItem(Image icon, String label, Font font, boolean checked,
					   int width, boolean showBox) {
		this(icon, null, label, font, checked, width, showBox);
	}

	private ToggleItem(Image icon, String caption, String label, Font font,
					   boolean checked, int width, boolean showBox) {
		this.checked = checked;
		this.label = label;
		this.showBox = showBox;

		this.font = font;
		if (this.font == null) {
			this.font = DrawUtil.plainFont;
		}
		// The height comes from the resolved font, so a null font falls back to plainFont.
		fontHeight = this.font.getHeight();
		this.caption = caption;
		// set the caption if it is available
		if (this.caption != null) {
			// A caption adds one line plus 4 pixels. Without one, captionHeight stays 0.
			captionHeight = fontHeight + 4;
		}
		// Each check raises height to that element's height plus 4 plus captionHeight. The
		// comparison itself leaves captionHeight out. For example, a 14 px font with a caption
		// gives 18 + 18 = 36.
		if (this.font.getHeight() + 4 > height) {
			height = this.font.getHeight() + 4 + captionHeight;
		}

		// iconImages must be loaded before any ToggleItem is built.
		if (AppResources.iconImages[0].getHeight() + 4 > height) {
			height = AppResources.iconImages[0].getHeight() + 4 + captionHeight;
		}

		// set the icon if it is available
		if (icon != null) {
			this.icon = icon;
			if (this.icon.getHeight() + 4 > height) {
				height = this.icon.getHeight() + 4 + captionHeight;
			}
		}

		// The public constructors pass the full width of the component stack.
		this.width = width;
	}

	/**
	 * Constructs a ToggleItem with the specified label and font.
	 *
	 * @param label the label
	 * @param font the font for the label
	 * @param checked state of toggle
	 * @param multiple type of toggle
	 */
	public ToggleItem(String label, Font font, boolean checked,
					  boolean multiple) {
		// multiple chooses the indicator. true uses the box icons 0 and 1, and false uses icons 2
		// and 3.
		this(null, label, font, checked, AppState.getStateHandler().getWidth(),
			 multiple);
	}

	/**
	 * Constructs a checked box ToggleItem with a caption above the label.
	 *
	 * @param caption the caption
	 * @param label the label
	 * @param font the font for the label
	 * @param checked ignored
	 * @param multiple ignored
	 */
	public ToggleItem(String caption, String label, Font font, boolean checked,
					  boolean multiple) {
		this(null, caption, label, font, true,
			 AppState.getStateHandler().getWidth(), true);
	}

	/**
	 * Constructs a box ToggleItem with the specified icon, label and font.
	 *
	 * @param icon the icon
	 * @param label the label
	 * @param font the font for the label
	 * @param checked state of toggle
	 * @param multiple ignored
	 */
	public ToggleItem(Image icon, String label, Font font, boolean checked,
					  boolean multiple) {
		this(icon, label, font, checked, AppState.getStateHandler().getWidth(),
			 true);
	}

	/**
	 * Retrieves the radio button's selected state.
	 *
	 * @return isChecked true if the radio button is selected,
	 * false otherwise.
	 */
	public final boolean isChecked() {
		return checked ? true : false;
	}

	/**
	 * Changes the radio button's checked state.
	 *
	 * @param checked true to select the radio button,
	 * false to deselect the radio button
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Paints the radio button.
	 *
	 * @param g the Graphics context in which to paint
	 */
	public final void paint(OffsetGraphics g, boolean invert) {
		int x = this.x + 2;
		int y = this.y;
		// draw the caption if necessary
		if (caption != null) {
			// Anchor 0 is treated as TOP | LEFT.
			g.drawString(caption, x, y + 2, 0);
			// move the content one line below the caption
			y += fontHeight + 2;
		}

		if (invert) {
			// draw a rectangle around the element to make it more obvious
			g.setColor(0xffa002);
			// The highlight square is placed before x moves 4 pixels to the indicator.
			g.drawRect(x + 2, y + 4, AppResources.radioWidth + 1,
					   AppResources.radioWidth + 1);
		}
		// draw multiple / single
		g.setColor(0);
		x += 4;

		if (showBox) {
			if (checked) {
				// The indicator, icon and label are centred in the row below the caption: y +
				// (height - captionHeight) / 2 + 2.
				g.drawImage(AppResources.iconImages[0], x,
							y + (height - captionHeight) / 2 + 2,
							Graphics.VCENTER | Graphics.LEFT);
			} else {
				g.drawImage(AppResources.iconImages[1], x,
							y + (height - captionHeight) / 2 + 2,
							Graphics.VCENTER | Graphics.LEFT);
			}
		} else {
			if (checked) {
				g.drawImage(AppResources.iconImages[2], x,
							y + (height - captionHeight) / 2 + 2,
							Graphics.VCENTER | Graphics.LEFT);
			} else {
				g.drawImage(AppResources.iconImages[3], x,
							y + (height - captionHeight) / 2 + 2,
							Graphics.VCENTER | Graphics.LEFT);
			}
		}

		// Each drawn element moves x past itself plus a 2 pixel gap.
		x += AppResources.radioWidth + 2;
		g.setColor(0);
		// draw the icon if necessary
		if (icon != null) {
			g.drawImage(icon, x, y + (height - captionHeight) / 2 + 2,
						Graphics.VCENTER | Graphics.LEFT);
			x += icon.getWidth() + 2;
		}

		// draw the label
		if (label != null) {
			// The label is drawn by its top edge, so half the font height is subtracted to centre
			// it.
			g.drawString(label, x,
						 y + (height - captionHeight) / 2 - fontHeight / 2 + 2,
						 Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Handle action event.
	 * When the get activated.
	 */
	public final boolean activate(ChatScreen screen) {
		// The listener runs before the flip, so it sees the old state. The method always reports
		// the event as handled.
		if (listener != null) {
			listener.execute();
			checked = !checked;
			return true;
		}
		checked = !checked;
		return true;
	}
}

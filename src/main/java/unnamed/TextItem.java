package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.raltador.AppResources;

/**
 * An icon item that carries a text value.
 */
public final class TextItem extends BaseLayoutItem {

	/**
	 * A fixed 32 by 18 item that shows an icon and keeps a text value.
	 */
	private String text;
	private Image icon = null;

	/**
	 * Constructs a TextItem with the specified text; the image is not used.
	 *
	 * @param label the text
	 */
	private TextItem(Image image, String label) {
		// icon is never set from the image argument, so it stays null.
		this.text = label;
	}

	public TextItem(final String label) {
		this(null, label);
	}

	/**
	 * Retrieves the item's text.
	 *
	 * @return the text
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Paints the item.
	 *
	 * @param g the Graphics context in which to paint
	 */
	public final void paint(final Graphics g, int x, int y, boolean active) {
		// The item takes whatever position the last paint used.
		this.x = x;
		this.y = y;
		if (active) {
			g.setColor(0xbb0000);
			// When active, a red 32 by 16 rounded background is drawn, and the icon centre is 3
			// pixels lower than when inactive.
			g.fillRoundRect(x, y, 32, 16, 5, 5);

			if (icon == null) {
				g.drawImage(AppResources.iconImages[8], x + 16, y + 9,
							Graphics.VCENTER | Graphics.HCENTER);
			} else {
				g.drawImage(icon, x + 16, y + 9, Graphics.VCENTER | Graphics.HCENTER);
			}

		} else {
			if (icon == null) {
				g.drawImage(AppResources.iconImages[8], x + 16, y + 6,
							Graphics.VCENTER | Graphics.HCENTER);
			} else {
				g.drawImage(icon, x + 16, y + 6, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	/**
	 * Retrieves the width of this item.
	 *
	 * @return the width
	 */
	public final int getWidth() {
		return 32;
	}

	/**
	 * Retrieves the height of this item.
	 *
	 * @return the height
	 */
	public final int getHeight() {
		// 2 pixels taller than the active background.
		return 18;
	}

}

/*
 * Draws a setting's on or off icon at the center of its layout box, and changes that setting when
 * shown. populate finds the box in viewItems by index, picks an icon from the target's type and
 * isActive, and draws it there. A bad index or icon slot only prints a stack trace.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.raltador.AppResources;

public final class CheckAction extends ViewItem {
	private SettingItem target;

	public CheckAction(SettingItem target, int index) {
		this.target = target;
		this.index = index;
		count = 1;
	}

	public final void populate(OffsetGraphics g, Vector viewItems) {
		try {
			g.setStrokeStyle(Graphics.SOLID);

			// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index past the end,
			// and the catch below handles it, so a stale index draws nothing.
			BaseLayoutItem item = (BaseLayoutItem) viewItems.elementAt(index);

			// RadioItem uses icons 0 and 1, and CheckItem uses icons 2 and 3. Any other
			// target draws nothing.
			if (target instanceof RadioItem) {

				if (target.isActive()) {
					// The icon is centered one pixel right of and below the box's middle. For
					// example, x 10 and width 20 give 10 + 10 + 1 = 21.
					g.drawImage(AppResources.iconImages[0], item.getX() +
								item.getWidth() / 2 + 1,
								item.getY() + item.getHeight() / 2 + 1,
								Graphics.VCENTER | Graphics.HCENTER);
					return;
				} else {
					g.drawImage(AppResources.iconImages[1], item.getX() +
								item.getWidth() / 2 + 1,
								item.getY() + item.getHeight() / 2 + 1,
								Graphics.VCENTER | Graphics.HCENTER);
					return;
				}
			}
			if (!(target instanceof CheckItem)) {
				return;
			}
			if (target.isActive()) {

				g.drawImage(AppResources.iconImages[2], item.getX() +
							item.getWidth() / 2 + 1,
							item.getY() + item.getHeight() / 2 + 1,
							Graphics.VCENTER | Graphics.HCENTER);
			} else {

				g.drawImage(AppResources.iconImages[3], item.getX() +
							item.getWidth() / 2 + 1,
							item.getY() + item.getHeight() / 2 + 1,
							Graphics.VCENTER | Graphics.HCENTER);
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {

			aioobe.printStackTrace();
			return;
		}
	}

	public final void show(BrowserScreen window, Displayable returnTo) {
		// A CheckItem flips its state. A RadioItem is only ever set to checked.
		if (target instanceof CheckItem) {
			((CheckItem) target).setChecked(!target.isActive());
			return;
		}
		if (target instanceof RadioItem) {
			((RadioItem) target).setChecked(true);
		}
	}
}

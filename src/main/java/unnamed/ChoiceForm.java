package unnamed;

import com.raltador.AppResources;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/** This class provides rendering and editing support for choice
 *  items, whether they are shown on the page normally, or on a
 *  popup box. */
public final class ChoiceForm
		extends ViewItem
		implements CommandListener {

	/** Creates a new instance of ChoiceForm. */
	public ChoiceForm(final ChoiceGroup model, final int index, final Font font) {
		this.model = model;
		this.index = index;
		this.font = font;
		this.count = 1;
	}

	/** Shows or opens the popup box for this choice form. */
	public final void show(final BrowserScreen screen, final Displayable shownOnClose) {
		if (this.model.isMultiple()) {
			this.list = new List(null, List.MULTIPLE);
		} else {
			this.list = new List(null, List.EXCLUSIVE);
		}
		final Enumeration items = this.model.getItems().elements();
		while (items.hasMoreElements()) {
			final SelectableItem item = (SelectableItem) items.nextElement();
			this.list.append(item.getTitle(), null);
		}
		// Select the old choices
		if (this.model.isMultiple()) {
			int index = 0;
			final Enumeration iter = this.model.getItems().elements();
			while (iter.hasMoreElements()) {
				final SelectableItem item = (SelectableItem) iter.nextElement();
				this.list.setSelectedIndex(index, item.isSelected());
				index++;
			}
		} else {
			// The model's selected index must be a valid list index.
			this.list.setSelectedIndex(this.model.getSelectedIndex(), true);
		}
		// Add the ok and cancel commands
		this.list.addCommand(new Command(
				Localizer.localize("OK"),
				Command.OK,
				1));
		// Priority 69 against 1 ranks Cancel after OK.
		this.list.addCommand(new Command(
				Localizer.localize("Cancel"),
				Command.CANCEL,
				69));
		this.list.setCommandListener(this);

		// Held until a command arrives, then cleared.
		this.returnTo = shownOnClose;
		AppState.show(this.list);
	}

	/** Paints the control as a part of the HTML page. */
	public final void populate(final OffsetGraphics g, final Vector items) {
		try {
			final BaseLayoutItem item = (BaseLayoutItem) items.elementAt(this.index);
			g.setFont(this.font);
			g.setColor(0xDDDDDD);
			g.fillRect(item.getX() + 2, item.getY() + 2, item.getWidth() - 4, item.getHeight() - 4);

			final String label = this.model.getSelectedLabel();
			g.setColor(0x000000);
			if (label != null) {
				g.drawString(label, item.getX() + 4, item.getY() + 3, Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(AppResources.iconImages[4], item.getX() + item.getWidth() - 6, item.getY() + item.getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/** Handles user input for this form. */
	public final void commandAction(final Command command, final Displayable d) {
		// Only OK writes choices back, and Cancel leaves the model unchanged. Either way the
		// previous screen returns and the list is dropped.
		if (command.getCommandType() == Command.OK) {
			if (this.model.isMultiple()) {
				for (int i = 0; i < this.list.size(); i++) {
					try {
						final SelectableItem item = (SelectableItem) this.model.getItems().elementAt(i);
						final boolean selected = this.list.isSelected(i);
						item.setSelected(selected);
					} catch (ArrayIndexOutOfBoundsException ex) {
						// Items missing from the model are skipped
					}
				}
			} else {
				this.model.setSelectedIndex(this.list.getSelectedIndex());
			}
		}
		AppState.show(this.returnTo);
		this.returnTo = null;
		this.list = null;
	}

	/** Pointer to the list used to format this item. */
	private List list = null;

	/** Pointer to the displayable returned to after popup. */
	private Displayable returnTo = null;

	private ChoiceGroup model;
	private Font font;
}// end class

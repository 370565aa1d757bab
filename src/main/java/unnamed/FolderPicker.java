package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import com.raltador.AppResources;

/**
 * An implicit list of folder names. Picking one moves the item there through bookmarkManager and
 * then goes back to the screen given to open.
 */
public final class FolderPicker extends List implements CommandListener {
	private Command moveCommand;
	private Command cancelCommand = new Command(Localizer.localize("Cannel"),
		Command.CANCEL, 69);
	private Displayable returnTo;

	public FolderPicker() {
		super(Localizer.localize("Select folder"), List.IMPLICIT);
		moveCommand = new Command(Localizer.localize("Move to"),
			Command.ITEM, 1);

		addCommand(moveCommand);

		addCommand(cancelCommand);

		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		// An IMPLICIT List fires SELECT_COMMAND when an element is chosen, so choosing an element
		// acts the same as "Move to".
		if (c == moveCommand || c == SELECT_COMMAND) {

			// The list must not be empty here, because getSelectedIndex returns -1 on an empty
			// list.
			String s = this.getString(this.getSelectedIndex());

			AppResources.bookmarkManager.moveToFolder(s);
			AppState.show(returnTo);
		} else if (c == cancelCommand) {
			AppState.show(returnTo);
		}
	}

	/**
	 * Call open rather than showing the list directly, so returnTo is set before any command runs.
	 */
	public final void open(Displayable returnTo) {
		this.returnTo = returnTo;
		AppState.show(this);
	}

}

/*
 * Shows a phone text box for a web address of up to 1024 characters, with OK and Cancel commands.
 * Either command first shows the screen handed to open again; only OK then passes the typed text
 * to the browser's navigate.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The phone's text box for typing an address. OK loads it in the browser, Cancel returns.
 */
public final class UrlInputBox extends TextBox implements CommandListener {
	private Command ok = new Command(Localizer.localize("OK"), Command.OK, 1);
	private Command cancel = new Command(Localizer.localize("Cancel"), Command.CANCEL, 2);
	private Displayable back;
	private BaseItem browser;

	public UrlInputBox() {
		super("URL", "", 1024, TextField.URL);
		addCommand(ok);
		addCommand(cancel);
	}

	/**
	 * The browser given here must be a BrowserScreen, because OK casts it to one.
	 */
	public final void open(Displayable back, BaseItem browser) {
		this.back = back;
		this.browser = browser;
		setCommandListener(this);
		AppState.show(this);
	}

	public final void commandAction(Command c, Displayable d) {
		AppState.show(back);
		if (c == ok) {
			((BrowserScreen) browser).navigate(getString(), false);
		}
	}
}

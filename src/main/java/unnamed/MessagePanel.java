package unnamed;

/** This class provides a simple panel that can be used
 *  to show a message or ask a question. */
public final class MessagePanel extends OverlayPanel {
	/** Creates a new instance of MessagePanel. */
	public MessagePanel() {
		super();
		// The hint reads the localized "Cancel".
		setHint(Localizer.localize("Cancel"));
	}

	public final void showMessage(final String data) {
		// Null data keeps the old content, but the form is still shown.
		if (data != null) {
			setContent(new TextBlock(data));
		}
		AppState.getStateHandler().addComponent(this);
	}

	public final void show(final String data) {
		showMessage(data);
	}

	public final void setMessage(final String data) {
		showMessage(data);
	}
}// end class

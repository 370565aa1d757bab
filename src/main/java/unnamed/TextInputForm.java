package unnamed;

/** This class provides a simple input form that can be used
 *  to input a link. */
public final class TextInputForm extends OverlayPanel {
	/** Creates a new instance of TextInputForm. */
	public TextInputForm() {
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

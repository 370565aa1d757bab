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

	@Override
	public final void submit(final String data) {
		// Null data keeps the old content, but the form still closes.
		if (data != null) {
			setContent(new TextBlock(data));
		}
		AppState.getStateHandler().close(this);
	}
}// end class

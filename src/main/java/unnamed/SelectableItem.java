/*
 * Holds one choice's title, URL and selection state for a ChoiceGroup, and keeps the state it was
 * built with so reset can restore it.
 */
package unnamed;

public final class SelectableItem {

	private String title;
	private ChoiceGroup owner;
	private boolean initialState;
	boolean selected;
	private String url;

	public SelectableItem(ChoiceGroup owner, String text, String url, boolean selected) {
		this.owner = owner;
		this.title = text;
		this.url = url;
		this.initialState = selected;
		// Going through setSelected means a choice built selected clears its siblings at once when
		// the owner is single-selection.
		this.setSelected(selected);
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
		// Deselecting never touches other choices, and a null owner skips clearing.
		if (selected && owner != null && !owner.isMultiple()) {
			// if only one selection can occur
			owner.clearOthers(this);
		}
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * Возвращаем опции по умолчанию.
	 */
	public final void reset() {
		setSelected(initialState);
	}
}

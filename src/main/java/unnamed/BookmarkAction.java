package unnamed;

import com.raltador.AppResources;

/**
 * Runs the selected bookmark. An entry with an icon opens as a folder, and any other entry is
 * loaded in the results screen.
 */
final class BookmarkAction implements Action {
	private BookmarkManager owner;

	BookmarkAction(final BookmarkManager owner) {
		this.owner = owner;
	}

	public final void execute() {
		int index = BookmarkManager.getList(owner).getSelectedIndex();

		if (BookmarkManager.getEntries(owner)[0][index].icon != null) {
			String open_name = BookmarkManager.getEntries(owner)[0][index].label;
			String open_table = owner.readPath(BookmarkManager.getEntries(owner)[0][index].order);

			// The level being left stays in slot 1, and slot 0 is null until openFolder runs.
			BookmarkManager.getEntries(owner)[1] = BookmarkManager.getEntries(owner)[0];
			BookmarkManager.getEntries(owner)[0] = null;
			BookmarkManager.openFolder(owner, open_name, open_table);

		} else {

			// The bookmarks list becomes the parent of the results screen.
			AppState.getStateHandler().pushChild(AppResources.rssScreen,
				BookmarkManager.getList(owner));
			AppResources.rssScreen.navigate(owner.readPath(BookmarkManager.getEntries(owner)[0][index].order),
											false);
			BookmarkManager.setStoreName(owner, "raltadorBookmarks");

		}
	}
}

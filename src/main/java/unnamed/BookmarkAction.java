package unnamed;

import com.raltador.AppResources;

/**
 * Runs the selected bookmark. An entry with a path opens as a folder, and any other entry is
 * loaded in the results screen.
 */
final class BookmarkAction implements Action {
	private BookmarkManager owner;

	BookmarkAction(final BookmarkManager owner) {
		this.owner = owner;
	}

	public final void execute() {
		int index = owner.bookmarks.getSelectedIndex();

		if (owner.list[0][index].path != null) {
			String open_name = owner.list[0][index].name;
			String open_table = owner.readName(owner.list[0][index].id);

			// The level being left stays in list[1], and list[0] is null until openFolder runs.
			owner.list[1] = owner.list[0];
			owner.list[0] = null;
			owner.openFolder(open_name, open_table);

		} else {

			// The bookmarks list becomes the parent of the results screen.
			AppState.getStateHandler().pushChild(AppResources.rssScreen,
				owner.bookmarks);
			AppResources.rssScreen.navigate(owner.readName(owner.list[0][index].id),
											false);
			owner.setStoreName("raltadorBookmarks");

		}
	}
}

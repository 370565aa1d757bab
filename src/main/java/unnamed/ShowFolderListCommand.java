package unnamed;

import javax.microedition.lcdui.List;

import com.raltador.AppResources;

/**
 * Moves an entry: offers "All folders" followed by every entry of row 1 that has a path.
 */
final class ShowFolderListCommand implements Action
{
	ShowFolderListCommand(BookmarkManager folder)
	{
		this.folder = folder;
	}

	public final void execute()
	{
		BookmarkManager.setSelectedIndex(folder ,BookmarkManager.getList(folder).getSelectedIndex());
	    // An entry with a non-null path cannot be moved.
	    if (BookmarkManager.getEntries(folder)[0][BookmarkManager.getSelectedIndex(folder)].path != null)
	    {
	      AppResources.dictScreen.show(Localizer.localize("Can not move folder!"));
	      return;
	    }
	    // When "Bookmark" is selected, row 1 is replaced by row 0 before the targets are listed.
	    if (Localizer.localize("Bookmark").equals(BookmarkManager.getList(folder).getSelectedLabel())) {
	      BookmarkManager.getEntries(folder)[1] = BookmarkManager.getEntries(folder)[0];
	    }
	    BookmarkManager.setListener(folder, new FolderPicker());
	    ((List)BookmarkManager.getListener(folder)).append(Localizer.localize("All folders"), null);
	    for (int i = 0; i < BookmarkManager.getEntries(folder)[1].length; i++) {
	      // Only entries with a non-null path become targets.
	      if (BookmarkManager.getEntries(folder)[1][i].path != null) {
	        ((List)BookmarkManager.getListener(folder)).append(BookmarkManager.getEntries(folder)[1][i].title, BookmarkManager.getFolderIcon(folder));
	      }
	    }
	    BookmarkManager.getListener(folder).show(AppState.getOverlay());
	}

	private BookmarkManager folder;
}

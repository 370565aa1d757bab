package unnamed;

import javax.microedition.lcdui.List;

import com.raltador.AppResources;

/**
 * Moves an entry: offers "All folders" followed by every entry of row 1 that has an icon.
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
	    // An entry with an icon (a folder) cannot be moved.
	    if (BookmarkManager.getEntries(folder)[0][BookmarkManager.getSelectedIndex(folder)].icon != null)
	    {
	      AppResources.dictScreen.show(Localizer.localize("Can not move folder!"));
	      return;
	    }
	    // When the list title is "Bookmark", row 1 is replaced by row 0 before the targets are listed.
	    if (Localizer.localize("Bookmark").equals(BookmarkManager.getList(folder).getTitle())) {
	      BookmarkManager.getEntries(folder)[1] = BookmarkManager.getEntries(folder)[0];
	    }
	    BookmarkManager.setListener(folder, new FolderPicker());
	    ((List)BookmarkManager.getListener(folder)).append(Localizer.localize("All folders"), null);
	    for (int i = 0; i < BookmarkManager.getEntries(folder)[1].length; i++) {
	      // Only entries with an icon (folders) become targets.
	      if (BookmarkManager.getEntries(folder)[1][i].icon != null) {
	        ((List)BookmarkManager.getListener(folder)).append(BookmarkManager.getEntries(folder)[1][i].label, BookmarkManager.getFolderIcon(folder));
	      }
	    }
	    BookmarkManager.getListener(folder).open(AppState.getCanvas());
	}

	private BookmarkManager folder;
}

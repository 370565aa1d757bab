package unnamed;

import com.raltador.AppResources;

final class DeleteFolderThread extends Thread
{
	DeleteFolderThread(BookmarkManager folder)
	{
		super();
		this.folder = folder;
	}

	/**
	 * An entry with an icon (a folder) asks for confirmation first. Any other entry is deleted at
	 * once.
	 */
	public final void run()
	{
		BookmarkManager.setSelectedIndex(folder, BookmarkManager.getList(folder).getSelectedIndex());
	    if (BookmarkManager.getEntries(folder)[0][BookmarkManager.getSelectedIndex(folder)].icon != null)
	    {
	      AppResources.dictScreen.setText(Localizer.localize("OK"));
	      AppResources.dictScreen.setSelectAction(new ConfirmDeleteAction(this));
	      AppResources.dictScreen.show(Localizer.localize("Do you really want to delete folder?"));
	    }
	    else
	    {
	      BookmarkManager.deleteSelectedEntry(folder);
	    }
	}

	final BookmarkManager folder;
}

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
	 * An entry with a non-null path asks for confirmation first. Any other entry is deleted at
	 * once.
	 */
	public final void run()
	{
		BookmarkManager.setSelectedIndex(folder, BookmarkManager.getList(folder).getSelectedIndex());
	    if (BookmarkManager.getEntries(folder)[0][BookmarkManager.getSelectedIndex(folder)].path != null)
	    {
	      AppResources.dictScreen.setButtonText(Localizer.localize("OK"));
	      AppResources.dictScreen.setAction(new ActionItemHandler(this));
	      AppResources.dictScreen.show(Localizer.localize("Do you really want to delete folder?"));
	    }
	    else
	    {
	      BookmarkManager.deleteSelected(folder);
	    }
	}

	final BookmarkManager folder;
}

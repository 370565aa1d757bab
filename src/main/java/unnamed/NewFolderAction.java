/*
 * Sets the selected index to -1 and the menu handler's folder name to null, then shows the handler
 * over the list.
 */
package unnamed;

final class NewFolderAction implements Action
{
	NewFolderAction(BookmarkManager folder)
	{
		this.folder = folder;
	}

	public final void execute()
	{
		BookmarkManager.setSelectedIndex(folder, -1);
	    BookmarkManager.getMenuHandler(folder).setFolderName(null);
	    AppState.getStateHandler().show(BookmarkManager.getMenuHandler(folder), BookmarkManager.getList(folder));
	}

	private BookmarkManager folder;
}

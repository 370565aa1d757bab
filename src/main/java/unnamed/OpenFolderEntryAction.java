package unnamed;

import com.raltador.AppResources;

final class OpenFolderEntryAction implements Action {

    private BookmarkManager owner;

    OpenFolderEntryAction(BookmarkManager manager) {

        owner = manager;

    }

    public final void execute() {

        // The list selection indexes straight into entries[0], so it must be within that array.
        int index = BookmarkManager.getList(owner).getSelectedIndex();
        // entries with an icon are folders: open them, otherwise follow the link
        if(BookmarkManager.getEntries(owner)[0][index].icon != null) {
            String label = BookmarkManager.getEntries(owner)[0][index].label;
            String path = owner.readPath(BookmarkManager.getEntries(owner)[0][index].order);
            // Before openFolder refills slot 0 for the folder, the current level is kept in slot 1
            // and slot 0 is cleared.
            BookmarkManager.getEntries(owner)[1] = BookmarkManager.getEntries(owner)[0];
            BookmarkManager.getEntries(owner)[0] = null;
            BookmarkManager.openFolder(owner, label, path);
            return;
        }
        String url = owner.readPath(BookmarkManager.getEntries(owner)[0][index].order);
        // Following a link returns to the root (outer level back in slot 0, root store), and the
        // rss screen is shown with the root list as its back target before navigation starts.
        new ShowRootFolderAction(owner).execute();
        AppState.getStateHandler().show(AppResources.rssScreen, BookmarkManager.getList(owner));
        AppResources.rssScreen.navigate(url, false);

    }
}

package unnamed;

import com.raltador.AppResources;

final class DeleteEntryAction implements Action {

    private BookmarkManager owner;

    DeleteEntryAction(BookmarkManager manager) {

        owner = manager;

    }

    public final void execute() {

        // The list selection indexes straight into entries[0], so it must be within that array.
        int index = BookmarkManager.getList(owner).getSelectedIndex();
        // entries with an icon are folders: open them, otherwise follow the link
        if(BookmarkManager.getEntries(owner)[0][index].icon != null) {
            String label = BookmarkManager.getEntries(owner)[0][index].label;
            String path = owner.readName(BookmarkManager.getEntries(owner)[0][index].order);
            // Before openFolder refills slot 0 for the folder, the current level is kept in slot 1
            // and slot 0 is cleared.
            BookmarkManager.getEntries(owner)[1] = BookmarkManager.getEntries(owner)[0];
            BookmarkManager.getEntries(owner)[0] = null;
            BookmarkManager.openFolder(owner, label, path);
            return;
        }
        // The rss screen is shown with the list as its back target before navigation starts.
        AppState.getStateHandler().show(AppResources.rssScreen, BookmarkManager.getList(owner));
        AppResources.rssScreen.navigate(owner.readName(BookmarkManager.getEntries(owner)[0][index].order), false);
        // After following a link, the outer level is moved back into slot 0, slot 1 is cleared and
        // the store name returns to the root store.
        BookmarkManager.getEntries(owner)[0] = BookmarkManager.getEntries(owner)[1];
        BookmarkManager.getEntries(owner)[1] = null;
        BookmarkManager.setStoreName(owner, "raltadorBookmarks");

    }
}

/*
 * Saves the folder form. With a selected entry, it renames that entry and keeps the path read from
 * it; otherwise it adds a folder with a null url to the current store.
 */
package unnamed;

import com.raltador.AppResources;

final class SaveFolderAction implements Action {

    private BookmarkManager owner;

    SaveFolderAction(BookmarkManager manager) {

        owner = manager;
    }

    public final void execute() {
        String title = BookmarkManager.getMenuHandler(owner).getFolderName();
        String url = null;
        if(BookmarkManager.getSelectedIndex(owner) >= 0)
            url = owner.readPath(BookmarkManager.getEntries(owner)[0][BookmarkManager.getSelectedIndex(owner)].order);
        if(BookmarkManager.getSelectedIndex(owner) >= 0) {
            // A null or empty name shows the dict screen message and returns, so nothing is saved
            // and the form stays open.
            if(title == null || "".equals(title)) {
                AppResources.dictScreen.setMessage(Localizer.localize("The form contents is empty."));
                return;
            }
            BookmarkManager.editSelectedEntry(owner, title, url);
        } else {
            if(title == null || "".equals(title)) {
                AppResources.dictScreen.setMessage(Localizer.localize("The form contents is empty."));
                return;
            }
            owner.addBookmark(title, null, BookmarkManager.getStoreName(owner), 2);
        }
        BookmarkManager.showCommandsOf(owner);
        BookmarkManager.updateCommandsOf(owner);
        // The form is closed only after a save.
        BookmarkManager.getMenuHandler(owner).close();
    }
}

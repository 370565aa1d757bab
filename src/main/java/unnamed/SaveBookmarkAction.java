/*
 * Saves the bookmark form. With a selected index of 0 or more, it edits that entry with the form's
 * title and url; otherwise it adds a new bookmark to the current store.
 */
package unnamed;

import com.raltador.AppResources;

final class SaveBookmarkAction implements Action {

    private BookmarkManager owner;

    SaveBookmarkAction(BookmarkManager manager) {

        owner = manager;

    }

    public final void execute() {

        Object obj = null;
        String title = BookmarkManager.getMenu(owner).getBookmarkTitle();
        String url = BookmarkManager.getMenu(owner).getUrl();
        if(BookmarkManager.getSelectedIndex(owner) >= 0) {
            // A null or empty title or url shows a message on the dict screen and returns before
            // anything is saved.
            if(title == null || "".equals(title) || url == null || "".equals(url)) {
                AppResources.dictScreen.setMessage(Localizer.localize("The form contents is empty."));
                return;
            }
            BookmarkManager.editSelectedEntry(owner, title, url);
        } else {
            if(title == null || "".equals(title) || url == null || "".equals(url)) {
                AppResources.dictScreen.setMessage(Localizer.localize("The form contents is empty."));
                return;
            }
            owner.addBookmark(title, url, BookmarkManager.getStoreName(owner), 2);
        }
        // Commands are shown and updated and the form is cleared only after a save.
        BookmarkManager.showCommandsOf(owner);
        BookmarkManager.updateCommandsOf(owner);
        BookmarkManager.getMenu(owner).clearState();

    }
}

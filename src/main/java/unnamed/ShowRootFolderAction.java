/*
 * Returns to the root: the store is set back to raltadorBookmarks, slot 1 moves into slot 0 and is
 * cleared, and the Bookmark folder is shown.
 */
package unnamed;

final class ShowRootFolderAction implements Action {

    private BookmarkManager owner;

    ShowRootFolderAction(BookmarkManager manager) {

        owner = manager;

    }

    public final void execute() {

        BookmarkManager.setStoreName(owner, "raltadorBookmarks");
        BookmarkManager.getEntries(owner)[0] = BookmarkManager.getEntries(owner)[1];
        BookmarkManager.getEntries(owner)[1] = null;
        owner.showFolder(Localizer.localize("Bookmark"), null);

    }
}

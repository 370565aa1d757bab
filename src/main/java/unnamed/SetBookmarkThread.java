/*
 * Thread that saves a bookmark through AppResources.bookmarkManager under a fixed list name and
 * then shows a localized message. With a null value it does nothing. The BrowserScreen passed to
 * the constructor is not stored.
 */
package unnamed;

import com.raltador.AppResources;

final class SetBookmarkThread extends Thread
{
    private final String value;
    private final String key;

    SetBookmarkThread(final BrowserScreen browserScreen, final String value, final String key) {
        super();
        this.value = value;
        this.key = key;
    }

    @Override
    public final void run() {
        if (this.value != null) {
            AppResources.bookmarkManager.addBookmark(this.key, this.value, "raltadorBookmarks", 0);
            AppResources.showMessage(Localizer.localize("Already set for the bookmark."));
        }
    }
}

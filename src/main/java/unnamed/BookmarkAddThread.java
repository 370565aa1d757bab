/*
 * Runs off the caller's thread: stores the history screen's selected entry as its current entry,
 * bookmarks that entry's address and title, and shows a confirmation.
 */
package unnamed;

import com.raltador.AppResources;
import com.raltador.HistoryStore;

/**
 * Background worker that saves the selected history entry as a bookmark and shows a confirmation.
 */
final class BookmarkAddThread extends Thread {
  private HistoryScreen owner;

  BookmarkAddThread(HistoryScreen owner) {
    this.owner = owner;
  }

  public final void run() {
    String url = null;
    String title = null;
    int i;
    // With a negative index, or an entry without an address, url stays null and nothing is saved
    // or shown.
    if ((i = owner.getSelectedIndex()) >= 0) {
      HistoryScreen.setCurrentEntry(owner, HistoryStore.get(i));
      url = HistoryScreen.getCurrentEntry(owner).getUrl();
      title = HistoryScreen.getCurrentEntry(owner).getTitle();
    }
    if (url != null) {
      AppResources.bookmarkManager.addBookmark(title, url, "raltadorBookmarks", 0);
      AppResources.showMessage(Localizer.localize("Already set for the bookmark."));
    }
  }
}

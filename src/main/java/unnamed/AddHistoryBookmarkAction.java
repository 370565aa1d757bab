package unnamed;

/**
 * "Add Bookmark" on the history menu: saves the selected entry on a new BookmarkAddThread.
 */
final class AddHistoryBookmarkAction implements Action {
  private HistoryScreen target;

  AddHistoryBookmarkAction(HistoryScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    (new BookmarkAddThread(target)).start();
  }
}

package unnamed;

/**
 * Action that bookmarks the page shown in the browser under its address and title.
 */
final class BookmarkPageAction implements Action {
  private MainMenuScreen target;

  BookmarkPageAction(MainMenuScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    // The address and title are read at execution time, not at construction.
    target.fetchInBackground(target.getUrl(), target.subtitle);
  }
}

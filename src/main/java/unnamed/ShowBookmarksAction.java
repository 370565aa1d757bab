package unnamed;

import com.raltador.AppResources;

final class ShowBookmarksAction implements Action {
  /**
   * The page argument is unused.
   */
  ShowBookmarksAction(MainMenu page) {}

  public final void execute() {
    // Shows the bookmark list of the bookmark manager.
    AppResources.bookmarkManager.show();
  }
}

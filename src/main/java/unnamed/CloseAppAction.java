package unnamed;

import com.raltador.AppResources;

final class CloseAppAction implements Action {
  /**
   * The page argument is unused.
   */
  CloseAppAction(MainMenu page) {}

  public final void execute() {
    // Shows the bookmark list of the website screen.
    AppResources.bookmarkManager.show();
  }
}

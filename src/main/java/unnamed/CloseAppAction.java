package unnamed;

import com.raltador.AppResources;

final class CloseAppAction implements Action {
  /**
   * The page argument is unused.
   */
  CloseAppAction(MainMenu page) {}

  public final void execute() {
    // Calls goBack2 on the website screen.
    AppResources.websiteScreen.goBack2();
  }
}

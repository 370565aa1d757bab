package unnamed;

import com.raltador.AppResources;

final class GoToPageAction implements Action {
  private MainMenu peer;
  
  GoToPageAction(MainMenu page) {
    peer = page;
  }

  /**
   * Shows the start screen, passing the peer's self() with it.
   */
  public final void execute() {
    AppState.getStateHandler().show(AppResources.settingsScreen, peer.self());
  }
}

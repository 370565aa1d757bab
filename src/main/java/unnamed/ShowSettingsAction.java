package unnamed;

import com.raltador.AppResources;

final class ShowSettingsAction implements Action {
  private MainMenu peer;
  
  ShowSettingsAction(MainMenu page) {
    peer = page;
  }

  /**
   * Shows the settings screen, passing the peer's self() with it.
   */
  public final void execute() {
    AppState.getStateHandler().show(AppResources.settingsScreen, peer.self());
  }
}

package unnamed;

import com.raltador.AppResources;

final class OpenSearchAction implements Action {
  private MainMenu peer;
  
  OpenSearchAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    // Shows the history screen, passing the peer's self() with it.
    AppState.getStateHandler().show(AppResources.historyScreen, peer.self());
  }
}

package unnamed;

import com.raltador.AppResources;

final class ShowSmsFormAction implements Action {
  private MainMenu peer;
  
  ShowSmsFormAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    // Shows the browser screen, passing the peer's self() with it.
    AppState.getStateHandler().show(AppResources.browserScreen, peer.self());
  }
}

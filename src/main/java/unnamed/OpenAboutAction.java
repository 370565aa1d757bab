package unnamed;

import com.raltador.AppResources;

final class OpenAboutAction implements Action {
  private MainMenu peer;
  
  OpenAboutAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    // Shows the SMS form, passing the peer's self() with it.
    AppState.getStateHandler().show(AppResources.smsForm, peer.self());
  }
}

package unnamed;

import com.raltador.AppResources;

final class ShowSmsFormAction implements Action {
  private MainMenu peer;
  
  ShowSmsFormAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    // Shows the SMS form, passing the peer's self() with it.
    AppState.getStateHandler().show(AppResources.smsForm, peer.self());
  }
}

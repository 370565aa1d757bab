/*
 * Action that shows the shared history screen through the state handler with the peer's self().
 */
package unnamed;

import com.raltador.AppResources;

final class ShowHistoryAction implements Action {
  private MainMenu peer;
  
  ShowHistoryAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    AppState.getStateHandler().show(AppResources.historyScreen, peer.self());
  }
}

/*
 * Action that shows the shared search screen through the state handler with the peer's self().
 */
package unnamed;

import com.raltador.AppResources;

final class ShowSearchAction implements Action {
  private MainMenu peer;
  
  ShowSearchAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    AppState.getStateHandler().show(AppResources.searchScreen, peer.self());
  }
}

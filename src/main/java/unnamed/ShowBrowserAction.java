/*
 * Action that shows the shared rssScreen through the state handler with the peer's self().
 */
package unnamed;

import com.raltador.AppResources;

final class ShowBrowserAction implements Action {
  private MainMenu peer;
  
  ShowBrowserAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    AppState.getStateHandler().show(AppResources.rssScreen, peer.self());
  }
}

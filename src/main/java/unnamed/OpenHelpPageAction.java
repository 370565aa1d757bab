/*
 * Shows the shared rssScreen with the peer's self() through the state handler, then navigates it
 * to a fixed help page.
 */
package unnamed;

import com.raltador.AppResources;

final class OpenHelpPageAction implements Action {
  private MainMenu peer;
  
  OpenHelpPageAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    AppState.getStateHandler().show(AppResources.rssScreen, peer.self());
    AppResources.rssScreen.navigate("http://m.pocketweb.example/help/help.htm", false);
  }
}

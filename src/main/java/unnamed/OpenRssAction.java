/*
 * Shows the shared rssScreen with the peer's self() through the state handler, then navigates it
 * to a fixed RSS index page.
 */
package unnamed;

import com.raltador.AppResources;

final class OpenRssAction implements Action {
  private MainMenu peer;
  
  OpenRssAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    AppState.getStateHandler().show(AppResources.rssScreen, peer.self());
    AppResources.rssScreen.navigate("http://m.pocketweb.example/rss/index.html", false);
  }
}

/*
 * Shows the shared rssScreen with the peer's self() through the state handler, then navigates it
 * to a fixed WAP start page.
 */
package unnamed;

import com.raltador.AppResources;

final class OpenWapHomeAction implements Action {
  private MainMenu peer;
  
  OpenWapHomeAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    AppState.getStateHandler().show(AppResources.rssScreen, peer.self());
    AppResources.rssScreen.navigate("http://wap.pocketweb.example", false);
  }
}

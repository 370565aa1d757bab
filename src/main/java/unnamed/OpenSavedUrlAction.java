/*
 * Shows the shared rssScreen with the peer's self(), then navigates it to Settings.homeUrl as it
 * reads when execute runs.
 */
package unnamed;

import com.raltador.AppResources;
import com.raltador.Settings;

final class OpenSavedUrlAction implements Action {
  private MainMenu peer;
  
  OpenSavedUrlAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    AppState.getStateHandler().show(AppResources.rssScreen, peer.self());
    AppResources.rssScreen.navigate(Settings.homeUrl, false);
  }
}

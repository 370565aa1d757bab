/*
 * Shows the rss screen with the main menu's screen as the one to return to, then loads a fixed
 * about page in it.
 */
package unnamed;

import com.raltador.AppResources;

final class AboutLinkAction
  implements Action
{
  private MainMenu menu;

  AboutLinkAction(MainMenu menu)
  {
    this.menu = menu;
  }

  public final void execute() {
    AppState.getStateHandler().showScreen(AppResources.rssScreen, menu.self());
    AppResources.rssScreen.navigate("http://m.app-vendor.example/web/about.asp", false);
  }
}

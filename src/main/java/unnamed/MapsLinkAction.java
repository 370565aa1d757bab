/*
 * Shows the rss screen with the main menu's screen as the one to return to, and loads a fixed
 * mobile maps page in it.
 */
package unnamed;

import com.raltador.AppResources;

final class MapsLinkAction
  implements Action
{
  private MainMenu menu;

  MapsLinkAction(MainMenu menu)
  {
    this.menu = menu;
  }

  public final void execute() {
    AppState.getStateHandler().showScreen(AppResources.rssScreen, menu.self());
    AppResources.rssScreen.navigate("http://maps.google.com/m?hl=ru&site=local", false);
  }
}

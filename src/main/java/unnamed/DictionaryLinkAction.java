/*
 * Shows the rss screen with the main menu's screen as the one to return to, and loads a fixed
 * dictionary service page in it.
 */
package unnamed;

import com.raltador.AppResources;

final class DictionaryLinkAction
  implements Action
{
  private MainMenu menu;

  DictionaryLinkAction(MainMenu menu)
  {
    this.menu = menu;
  }
  
  public final void execute() {
      AppState.getStateHandler().showScreen(AppResources.rssScreen, this.menu.self());
      AppResources.rssScreen.navigate("http://www.app-vendor.example:8080/DictService/index.jsp", false);
  }
}

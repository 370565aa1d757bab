/*
 * Builds the main menu screen, where each entry is a ButtonItem with a localized label and an
 * Action that receives this screen. The URL, Add Bookmark, Settings, Help, About and BackMain
 * entries and the Options group are added to this screen, while Home, Bookmark, Reload, Search and
 * History go into a separate MenuScreen reached through the Options group. Static accessors let
 * other classes in the package set and read the navigator field.
 */
package unnamed;

public final class MainMenuScreen extends BrowserScreen {
  private UrlInputBox navigator;

  private MenuScreen optionsMenu;

  private ButtonItem urlItem;
  private ButtonItem bookmarkItem;
  private ButtonItem backItem;
  private ButtonItem addBookmarkItem;
  private ButtonItem settingsItem;
  private ButtonItem homeItem;
  private ButtonItem searchItem;
  private ButtonItem historyItem;
  private ButtonItem helpItem;
  private ButtonItem aboutItem;
  private NavigationCommand optionsGroup;
  private ButtonItem reloadItem;
  
  public MainMenuScreen()  {
    // Created first because the NavigationCommand below takes this instance; the items added to it
    // afterwards still belong to the menu that group refers to, since the object is shared.
    optionsMenu = new MenuScreen(1);
    
    // If no lookup has loaded the bundle yet, this first localize call does.
    setText(Localizer.localize("Menu"));
    setHint(Localizer.localize("Back"));
    setTitle("PocketWeb");
    
    urlItem = new ButtonItem(Localizer.localize("URL"));
    urlItem.setListener(new OpenTextBoxAction(this));
    addItem(urlItem);
    
    addBookmarkItem = new ButtonItem(Localizer.localize("Add Bookmark"));
    addBookmarkItem.setListener(new BookmarkPageAction(this));
    addItem(addBookmarkItem);

    homeItem = new ButtonItem(Localizer.localize("Home"));
    homeItem.setListener(new OpenHomepageAction(this));
    optionsMenu.addItem(homeItem);
    
    optionsGroup = new NavigationCommand(optionsMenu, Localizer.localize("Options"));
    addItem(optionsGroup);
    
    settingsItem = new ButtonItem(Localizer.localize("Settings"));
    settingsItem.setListener(new OpenSettingsAction(this));
    addItem(settingsItem);
    
    bookmarkItem = new ButtonItem(Localizer.localize("Bookmark"));
    bookmarkItem.setListener(new ShowBookmarkManagerAction(this));
    optionsMenu.addItem(bookmarkItem);

    reloadItem = new ButtonItem(Localizer.localize("Reload"));
    reloadItem.setListener(new ReloadAction(this));
    optionsMenu.addItem(reloadItem);
    
    searchItem = new ButtonItem(Localizer.localize("Search"));
    searchItem.setListener(new OpenSearchAction(this));
    optionsMenu.addItem(searchItem);
    
    historyItem = new ButtonItem(Localizer.localize("History"));
    historyItem.setListener(new OpenHistoryAction(this));
    optionsMenu.addItem(historyItem);
    
    helpItem = new ButtonItem(Localizer.localize("Help"));
    helpItem.setListener(new OpenHelpAction(this));
    addItem(helpItem);
    
    aboutItem = new ButtonItem(Localizer.localize("About"));
    aboutItem.setListener(new AboutAction(this));
    addItem(aboutItem);
    
    backItem = new ButtonItem(Localizer.localize("BackMain"));
    backItem.setListener(new NavigateAction(this));
    addItem(backItem);
  }
  
  /**
   * The constructor never assigns navigator, so getNavigator returns null until setNavigator has
   * been called.
   */
  static void setNavigator(MainMenuScreen target, UrlInputBox screen) {
    target.navigator = screen;
  }
  
  static UrlInputBox getNavigator(MainMenuScreen target) {
    return target.navigator;
  }
}

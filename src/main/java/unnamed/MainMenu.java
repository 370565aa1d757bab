/*
 * Builds the start screen: a command list and a grid of shortcut tiles, each opening a page or
 * site through its own Action. The recommend command and the SMS tile are added only when
 * WirelessSupport reports messaging. After every entry exists, the constructor picks the list or
 * grid layout from Settings.listView. Back does not leave directly; it sets up the dict screen as
 * an exit prompt whose OK action exits.
 */
package unnamed;

import com.raltador.AppResources;

/**
 * Main menu screen. Commands go into the command list through addItem, and shortcut tiles go into
 * the grid through addCell. On screen, both appear in the order of those calls.
 */
public final class MainMenu extends GridLayout {

    private ButtonItem selectItem;
    private ButtonItem helpItem;
    private ButtonItem aboutItem;
    private ButtonItem hiddenItem;
    private ButtonItem settingsItem;
    private ButtonItem browserItem;
    private ButtonItem recommendItem;
    private NavigationCommand viewSettingItem;
    /**
     * Submenu of view choices, built with the field so the constructor can fill it and link it
     * from viewSettingItem.
     */
    private MenuScreen viewMode = new MenuScreen(1);
    private ButtonItem listViewItem;
    private ButtonItem iconViewItem;
    private ImageTextItem homeItem;
    private ImageTextItem searchItem;
    private ImageTextItem bookmarkItem;
    private ImageTextItem historyItem;
    private ImageTextItem webSiteItem;
    private ImageTextItem dictItem;
    private ImageTextItem mapsItem;
    private ImageTextItem newspaperItem;
    private ImageTextItem rssItem;
    private ImageTextItem sportsItem;
    private ImageTextItem bookCityItem;
    private ImageTextItem stockItem;
    private ImageTextItem entertainmentItem;
    private ImageTextItem blogItem;
    private ImageTextItem constellationItem;
    private ImageTextItem weatherItem;
    private ImageTextItem gameItem;
    private ImageTextItem smsItem;

    public MainMenu() {

        selectItem = new ButtonItem(Localizer.localize("Select"));
        // Select runs ActivateTileAction on this menu.
        selectItem.setListener(new ActivateTileAction(this));

        browserItem = new ButtonItem(Localizer.localize("Browser"));
        browserItem.setListener(new ShowBrowserAction(this));

        settingsItem = new ButtonItem(Localizer.localize("Settings"));
        settingsItem.setListener(new ShowSettingsAction(this));

        // Unlike the other commands, this one is a NavigationCommand that opens the viewMode
        // submenu instead of running a listener.
        viewSettingItem = new NavigationCommand(viewMode, Localizer.localize("ViewSetting"));

        listViewItem = new ButtonItem(Localizer.localize("ListView"));
        listViewItem.setListener(new ListViewAction(this));
        iconViewItem = new ButtonItem(Localizer.localize("IconView"));
        iconViewItem.setListener(new IconViewAction(this));

        // In the submenu, icon view comes first and list view second.
        viewMode.addItem(iconViewItem);
        viewMode.addItem(listViewItem);

        recommendItem = new ButtonItem(Localizer.localize("Recommend"));
        recommendItem.setListener(new ShareViaSmsAction(this));


        helpItem = new ButtonItem(Localizer.localize("Help"));
        helpItem.setListener(new OpenHelpPageAction(this));

        aboutItem = new ButtonItem(Localizer.localize("About"));
        aboutItem.setListener(new AboutLinkAction(this));

        hiddenItem = new ButtonItem(Localizer.localize("Hidden"));
        hiddenItem.setListener(new HideAppAction(this));

        // Commands appear in the order added: 8 with messaging, 7 without.
        addItem(selectItem);
        addItem(browserItem);
        addItem(settingsItem);
        addItem(viewSettingItem);
        if(WirelessSupport.isMessagingSupported())
            addItem(recommendItem);
        addItem(helpItem);
        addItem(aboutItem);
        addItem(hiddenItem);

        // The title is a fixed string, while every other label passes through Localizer.
        setTitle("PocketHub");
        setText(Localizer.localize("Menu"));
        // The hint reads Exit because handleBack leads to the exit prompt.
        setHint(Localizer.localize("Exit"));

        // Each tile takes its image from AppResources.gridImages by index. Grid order follows the
        // addCell calls, not the index: SMS uses 17 but comes sixth, and entertainment uses 8 but
        // comes after book city at 11.
        homeItem = new ImageTextItem(AppResources.gridImages[0],Localizer.localize("Home"),font);
        homeItem.setListener(new OpenSavedUrlAction(this));
        addCell(homeItem);

        searchItem = new ImageTextItem(AppResources.gridImages[1],Localizer.localize("Search"),font);
        searchItem.setListener(new ShowSearchAction(this));
        addCell(searchItem);

        bookmarkItem = new ImageTextItem(AppResources.gridImages[2],Localizer.localize("Bookmark"),font);
        bookmarkItem.setListener(new ShowBookmarksAction(this));
        addCell(bookmarkItem);

        historyItem = new ImageTextItem(AppResources.gridImages[3],Localizer.localize("History"),font);
        historyItem.setListener(new ShowHistoryAction(this));
        addCell(historyItem);

        webSiteItem = new ImageTextItem(AppResources.gridImages[4],Localizer.localize("WebSite"),font);
        webSiteItem.setListener(new OpenWapHomeAction(this));
        addCell(webSiteItem);

        // The SMS tile is always built and given its listener but joins the grid only with
        // messaging, which gives 18 tiles or 17. The tiles use gridImages indexes 0 to 17, so the
        // array needs at least 18 images.
        smsItem = new ImageTextItem(AppResources.gridImages[17],Localizer.localize("SMS"),font);
        smsItem.setListener(new ShowSmsFormAction(this));
        if(WirelessSupport.isMessagingSupported())
            addCell(smsItem);

        rssItem = new ImageTextItem(AppResources.gridImages[5],Localizer.localize("RSS"),font);
        rssItem.setListener(new OpenRssAction(this));
        addCell(rssItem);

        dictItem = new ImageTextItem(AppResources.gridImages[6],Localizer.localize("Dict"),font);
        dictItem.setListener(new DictionaryLinkAction(this));
        addCell(dictItem);

        mapsItem =  new ImageTextItem(AppResources.gridImages[7],Localizer.localize("Maps"),font);
        mapsItem.setListener(new MapsLinkAction(this));
        addCell(mapsItem);

        // Weather uses index 9, and index 8 is taken by the entertainment tile added later.
        weatherItem =  new ImageTextItem(AppResources.gridImages[9],Localizer.localize("Weather"),font);
        weatherItem.setListener(new GismeteoLink(this));
        addCell(weatherItem);

        sportsItem = new ImageTextItem(AppResources.gridImages[10],Localizer.localize("Sports"),font);
        sportsItem.setListener(new OpenChampionatCommand(this));
        addCell(sportsItem);

        bookCityItem =  new ImageTextItem(AppResources.gridImages[11],Localizer.localize("Book City"),font);
        bookCityItem.setListener(new OpenMobibooksCommand(this));
        addCell(bookCityItem);

        entertainmentItem =  new ImageTextItem(AppResources.gridImages[8],Localizer.localize("Entertainment"),font);
        entertainmentItem.setListener(new FankMp3Shortcut(this));
        addCell(entertainmentItem);

        stockItem =  new ImageTextItem(AppResources.gridImages[12],Localizer.localize("Stock"),font);
        stockItem.setListener(new FankMp3Link(this));
        addCell(stockItem);

        newspaperItem =  new ImageTextItem(AppResources.gridImages[13],Localizer.localize("Newpaper"),font);
        newspaperItem.setListener(new OpenLentaCommand(this));
        addCell(newspaperItem);

        gameItem =  new ImageTextItem(AppResources.gridImages[14],Localizer.localize("Game"),font);
        gameItem.setListener(new OpenSeclubCommand(this));
        addCell(gameItem);

        blogItem = new ImageTextItem(AppResources.gridImages[15],Localizer.localize("Blog"),font);
        blogItem.setListener(new SinaBlogLink(this));
        addCell(blogItem);

        constellationItem =  new ImageTextItem(AppResources.gridImages[16],Localizer.localize("Constellation"),font);
        constellationItem.setListener(new HoroMailLink(this));
        addCell(constellationItem);

        // This runs only after every tile is added, so either branch sees the full grid. The
        // listView setting decides which of the two is called.
        if(com.raltador.Settings.listView)
            showList();
        else
            showGrid();

    }

    public final boolean handleBack() {

        // Back sets the dict screen's OK text, its exit action and the prompt message, and returns
        // true so the key is consumed here.
        AppResources.dictScreen.setText(Localizer.localize("OK"));
        AppResources.dictScreen.setSelectAction(new BaseMidletExit(this));
        AppResources.dictScreen.setMessage(Localizer.localize("Whether the exit raltaDor?"));

        return true;

    }
}

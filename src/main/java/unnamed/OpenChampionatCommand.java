/*
 * Shows the shared browser screen with the main menu as the second argument, then navigates it to
 * a fixed site address.
 */
package unnamed;

import com.raltador.AppResources;

final class OpenChampionatCommand implements Action
{
	OpenChampionatCommand(MainMenu osm)
	{
		super();
		owner = osm;
	}

	public final void execute()
	{
		AppState.getStateHandler().show(AppResources.rssScreen, owner.self());
	    BrowserScreen brs = AppResources.rssScreen;
	    String str = "http://m.championat.ru/";
	    brs.navigate(str, false);
	}

	private MainMenu owner;
}

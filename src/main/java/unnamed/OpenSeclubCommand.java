/*
 * Shows the shared browser screen with the main menu as the second argument, then navigates it to
 * a fixed address with parameters.
 */
package unnamed;

import com.raltador.AppResources;

final class OpenSeclubCommand implements Action
{
	OpenSeclubCommand(MainMenu osm)
	{
		super();
		owner = osm;
	}

	public final void execute()
	{
		AppState.getStateHandler().show(AppResources.rssScreen, owner.self());
	    BrowserScreen brs = AppResources.rssScreen;
	    String str = "http://seclub.org/dn.php?d=4&t=1&q=7&sesid=SESSION_ID";
	    brs.navigate(str, false);
	}

	private MainMenu owner;
}

/*
 * A navigator whose single screen, labelled "Home", is AppResources.rssScreen.
 */
package unnamed;

import com.raltador.AppResources;

public final class HomeScreen extends ScreenNavigator
{
	public HomeScreen()
	{
		super();
	    homeItem = new TextItem("Home");
	    addScreen(homeItem, AppResources.rssScreen);
	}

	private TextItem homeItem;
}

package unnamed;

import com.raltador.AppResources;

final class GismeteoLink implements Action
{
	GismeteoLink(MainMenu osm)
	{
		super();
		owner = osm;
	}

	/**
	 * Shows the shared RSS browser screen, with the owner menu to return to, then loads the fixed
	 * address of the weather site into it.
	 */
	public final void execute()
	{
		AppState.getStateHandler().show(AppResources.rssScreen, owner.self());
	    AppResources.rssScreen.navigate("http://wap.gismeteo.ru/", false);
	}

	private MainMenu owner;
}

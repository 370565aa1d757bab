package unnamed;

import com.raltador.AppResources;

final class HoroMailLink implements Action
{
	HoroMailLink(MainMenu osm)
	{
		super();
		owner = osm;
	}

	/**
	 * Shows the shared RSS browser screen, with the owner menu to return to, then loads the fixed
	 * address of the horoscope page into it.
	 */
	public final void execute()
	{
		AppState.getStateHandler().show(AppResources.rssScreen, owner.self());
	    AppResources.rssScreen.navigate("http://horo.mail.ru/", false);
	}

	private MainMenu owner;
}

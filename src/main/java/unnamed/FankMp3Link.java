package unnamed;

import com.raltador.AppResources;

final class FankMp3Link implements Action
{
	FankMp3Link(MainMenu osm)
	{
		super();
		owner = osm;
	}

	/**
	 * Shows the shared RSS browser screen, with the owner menu to return to, then loads the fixed
	 * address of the MP3 site into it.
	 */
	public final void execute()
	{
		AppState.getStateHandler().show(AppResources.rssScreen, owner.self());
	    AppResources.rssScreen.navigate("http://www.fankmp3.com/", false);
	}

	private MainMenu owner;
}

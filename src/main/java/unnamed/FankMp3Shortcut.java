package unnamed;

import com.raltador.AppResources;

final class FankMp3Shortcut implements Action
{
	FankMp3Shortcut(MainMenu osm)
	{
		super();
		owner = osm;
	}

	/**
	 * Shows the shared RSS browser screen, with the owner menu to return to, then loads the fixed
	 * address of the MP3 site's WAP home into it.
	 */
	public final void execute()
	{
		AppState.getStateHandler().show(AppResources.rssScreen, owner.self());
	    AppResources.rssScreen.navigate("http://wap.fankmp3.com/", false);
	}

	private MainMenu owner;
}

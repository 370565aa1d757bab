package unnamed;

import com.raltador.AppResources;

final class SinaBlogLink implements Action
{
	SinaBlogLink(MainMenu osm)
	{
		super();
		owner = osm;
	}

	/**
	 * Shows the shared RSS browser screen, with the owner menu to return to, then loads the fixed
	 * address of the blog site into it.
	 */
	public final void execute()
	{
		AppState.getStateHandler().show(AppResources.rssScreen, owner.self());
	    AppResources.rssScreen.navigate("http://blog.sina.cn/", false);
	}

	private MainMenu owner;
}

package unnamed;

import com.raltador.BaseMidlet;

/**
 * Ends the MIDlet once the exit prompt is confirmed.
 */
final class BaseMidletExit implements Action
{
	BaseMidletExit(MainMenu osm)
	{
	}

	public final void execute()
	{
		BaseMidlet.exitApp();
	}
}

/*
 * A screen that, on key code -4, shows the menu it was built with and repaints the session; any
 * other key is reported as not handled.
 */
package unnamed;

import com.raltador.Globals;

public final class BackScreen extends BaseScreen 
{
    private Menu target;

	public BackScreen( Menu target, String title ) 
	{
	    super( title );
	    this.target = target;
 	    // Replaces the title just passed to super with a shared label.
 	    setTitle( Globals.labels[6] );
	}

	public final void goBack() 
	{
	    AppContext.getSession().showMenu( this.target );
		AppContext.getSession().refresh();
	}

	public final boolean handleKey( int keyCode ) 
	{
		if( keyCode == -4 )
		{
		    goBack();
		    return true;
        }
		return false;
	}
}

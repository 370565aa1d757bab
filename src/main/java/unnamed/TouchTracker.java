package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Covers a run of count items beginning at startIndex. startIndex stays -1 until the first enter
 * call.
 */
public final class TouchTracker extends Layer {
    
    private Renderer model;
	private Indicator primaryLayer;
	private Indicator secondaryLayer;
		
    public TouchTracker( Renderer model, Indicator primaryLayer, Indicator secondaryLayer ) 
	{
	    this.model = model;
	    this.primaryLayer = primaryLayer;
	    this.secondaryLayer = secondaryLayer;
	    this.startIndex = -1;
	    this.count = 0;
    }

    public final void drawLayers( OffsetGraphics g, Vector items ) 
	{
	    // Nothing is drawn for an empty run or when a secondary layer is set.
	    if( this.count > 0 )
		{		    
            try {
				if( this.secondaryLayer == null ) 
				{
					// touches every covered item; an index past the end ends the drawing
					for( int i = 0; i < this.count; i++ )
						items.elementAt( this.startIndex + i );
					g.setStrokeStyle( Graphics.SOLID );
				}
	        }
            catch( ArrayIndexOutOfBoundsException aioobe ) 
			{
	            // ignore
                aioobe.printStackTrace();
	        }
	    }
	}

    /**
     * The BrowserPage parameter shadows the field, so this.model here is the Renderer. Both
     * indicators stay busy for the whole render.
     */
    public final void update( BrowserPage model, Displayable parent ) 
	{
        if( this.model != null )
		{
		    if( this.primaryLayer != null )
			{
			    this.primaryLayer.setBusy( true );
		        if( this.secondaryLayer != null )
                    this.secondaryLayer.setBusy( true );
                this.model.render( model );
			    this.primaryLayer.setBusy( false );
		        if( this.secondaryLayer != null )
                    this.secondaryLayer.setBusy( false );
            }
			else
		        this.model.clear();
        } 
    }

    public final void enter( int index ) 
	{ 
        // Only the first call fixes startIndex. Later calls only lengthen the run, so it spans
        // startIndex to startIndex + count - 1 whatever index they pass.
        if( this.count++ == 0 )
		    this.startIndex = index;
    }
}

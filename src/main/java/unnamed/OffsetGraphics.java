/*
 * Wraps a Graphics and adds its own x and y offset to every drawing and clip coordinate, leaving
 * widths, heights and arcs as given. translate changes only that offset and never the Graphics'
 * own translation, so undoing it takes the opposite call, as BrowserPage.paint does. Colour, font
 * and stroke calls pass straight through.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OffsetGraphics 
{
    private Graphics g;
    private int x;
    private int y;

    public OffsetGraphics( Graphics g ) 
	{
		this.g = g;
		this.x = 0;
		this.y = 0;
    }

    /**
     * Offsets accumulate: translate(0, -30) followed by fillRect(5, 40, w, h) fills at (5, 10) on
     * the Graphics.
     */
    public final void translate( int dx, int dy ) 
	{
		this.y += dy;
        this.x += dx;
    }

    public final int getColor() { return g.getColor(); }
	
    public final void setColor( int c ) { g.setColor( c ); }
	
    public final Font getFont() { return g.getFont(); }
	
    public final void setFont( Font f ) { g.setFont ( f ); }
	
	public final void setStrokeStyle( int s ) { g.setStrokeStyle( s ); }
	
    /**
     * The clip origin is reported in this object's coordinates by taking the offset back out.
     */
    public final int getClipLeft() { return g.getClipX() - x; }
	
    public final int getClipTop() { return g.getClipY() - y; }
	
    public final int getClipWidth() { return g.getClipWidth(); }
	
    public final int getClipHeight() { return g.getClipHeight(); }
	
    /**
     * clipRect narrows the current clip, whereas setClip below replaces it.
     */
    public final void intersectClip( int x, int y, int w, int h ) 
	{
		g.clipRect( this.x + x, this.y + y, w, h );
    }

    public final void setClip( int x, int y, int w, int h ) 
	{
		g.setClip( this.x + x, this.y + y, w, h );
    }

    public final void drawLine( int x1, int y1, int x2, int y2 ) 
	{
		g.drawLine( this.x + (x1), this.y + (y1), this.x + (x2), this.y + (y2) );
    }

    public final void fillRect( int x, int y, int w, int h ) 
	{
	    g.fillRect( this.x + x, this.y + y, w, h );
    }

    public final void drawRect( int x, int y, int w, int h ) 
	{
		g.drawRect( this.x + x, this.y + y, w, h );
    }

    public final void drawString( String s, int x, int y, int anchor ) 
	{
		g.drawString( s, this.x + x, this.y + y, anchor );
    }

    public final void drawImage( Image image, int x, int y, int anchor ) 
	{
		g.drawImage( image, this.x + x, this.y + y, anchor );
    }

    public final void setRgbColor( int r, int green, int blue ) { g.setColor(r,green,blue); }

    public final void drawRoundRect( int x, int y, int w, int h, int arcW, int arcH ) 
	{
		g.drawRoundRect( this.x + x, this.y + y, w, h, arcW, arcH );
    }

    public final void drawRoundedRect( int x, int y, int w, int h, int arcW, int arcH ) { drawRoundRect( x, y, w, h, arcW, arcH ); }
}

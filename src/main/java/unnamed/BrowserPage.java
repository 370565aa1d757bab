/*
 * Keeps one page as a list of laid-out text items, plus anchors, variables and layers, which are
 * runs of those items that take focus. It paints, scrolls and hit-tests against these. startLoad
 * saves the current page into a fixed-size history array, cancels any running PageLoader and
 * starts a new one on its own thread. reset hands the loader fresh collections, so the loader
 * fills the same objects that paint reads, and restoreHistory pops one saved page back into these
 * fields. itemIndex, layerIndex and scrollY are shared by paint, the scroll methods,
 * findLayerIndex and findNextAnchor, which each read and move them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.raltador.Config;
import com.raltador.Globals;

/**
 * BrowserPage repeatedly renders and reloads the web page that it represents,
 * and accepts input that triggers scrolling, following links, and so on.
 */
public class BrowserPage extends BasePage
{
    private String pageUrl;
    private PageLoader loader;
    public Hashtable variables;
    /**
     * Bounded stack of page snapshots. historyTop is the next free slot, so history[historyTop -
     * 1] is the newest entry.
     */
    private HistoryEntry[] history;
	private int historyTop;
	/**
	 * Counted down in startLoad and restoreHistory for entries whose load is still running.
	 */
	private int pendingLoads;

	public BrowserPage() 
	{
	    // initFields runs first. items is then forced to null, so it is replaced with an empty
	    // Vector below, and the other collections are created only if still null.
	    initFields();
	    menu = new CommandMenu(AppContext.getLocalStore());
	    items = null;
        menu.setLabel( Strings.localize("Stop") );
	    setHistorySize(Config.historySize);
	    if( anchors == null)
		    anchors = new Vector();
		if(items == null)
		    items = new Vector();
	    if(layers == null)
		    layers = new Vector();
	    if( variables == null)
		    variables = new Hashtable();
	}

    public final String getUrl() { return pageUrl; }
	
    public final void setUrl( String url ) { pageUrl = url; }

    /**
     * A link starting with '#' only replaces the fragment of the current URL;
     * any other link loads a new page.
     */
    public final void openLink( String url, boolean isLocalRef ) 
	{
	       // A fragment link stops any load and rewrites pageUrl in place: "a/b#x" with "#y"
	       // becomes "a/b#y", and "a/b" becomes "a/b#y". An empty url falls through to loadPage.
	       if( url.length() > 0 && url.charAt(0) == '#' ) 
		   {
		        cancelLoad();
		        int hashIndex;
		        if((hashIndex = pageUrl.indexOf('#')) != -1) 
					pageUrl = pageUrl.substring(0, hashIndex) + url;
			    else 
				    pageUrl += url;
		   } 
		   else 
			    loadPage(url, null, null, null, null);
    }
	
    /**
     * Maps key codes to navigation actions.
     */
    public final boolean handleCommand( int cmd ) 
	{
		// Codes -4 and -3 scroll one line down and up, -2 and -1 one item. The number keys page,
		// restore history, jump to an end, activate the focus or reload. Every code, known or not,
		// is reported as handled.
		switch(cmd) 
		{
	        case -4:
				scrollLine(true);
				break;
	        case -3:
				scrollLine(false);
				break;
	        case -2:
				scrollItem(true);
				break;
	        case -1:
				scrollItem(false);
				break;
	        case Canvas.KEY_NUM1:
				scrollPage(false);
				break;
	        case Canvas.KEY_NUM2:
				cancelLoad();
				restoreHistory(-1);
			    break;
	        case Canvas.KEY_NUM3:
				scrollToTop();
				break;
	        case Canvas.KEY_NUM4:
				scrollPage(true);
				break;
	        case Canvas.KEY_NUM5:
				activateFocus();
				break;
	        case Canvas.KEY_NUM6:
				scrollToBottom();
				break;
			case Canvas.KEY_NUM8:
				reload();
				break;
			default:
				break;
        }
        return true; 
    }

    private void loadPage( String url, String method, String enctype, Param[] params, String filename )
	{ 
        // Hands on the url with method, enctype, params and target all null.
        load(url, null, null, null, null, true);
	}
	
    public final void load( String url, String method, String enctype, Param[] params, String target, boolean useCache ) 
	{
		// A load needs a url or parameters; with neither it throws before any state changes.
		if(url == null && params == null) 
			throw new NullPointerException();
		startLoad(url, method, enctype, params, target, false );
    }

    private synchronized void clearState() 
	{
		// Unlike reset, leaves the collections null rather than empty, so paint returns early
		// until something replaces them.
		anchors = null;
		items = null;
		layers = null;
		variables = null;
		atEnd = true;
		pageHeight = 0;
		itemIndex = 0;
		layerIndex = 0;
		focusIndex = 0;
		scrollY = 0;
		separator = " ";
    }

	private synchronized void startLoad( String url, String method, String enctype, Param[] params, String target, boolean useCache ) 
	{
		// With a page shown and loads still pending, the entry at historyTop is cancelled and one
		// pending load is counted off.
		if(items != null && !items.isEmpty() && pendingLoads >= 0 && pendingLoads > 0) 
		{
			if(historyTop >= 0) 
				history[historyTop].cancel();
			pendingLoads--;
		}
		// Only a page that has items is saved, so a blank page leaves no history entry.
		if( items != null && !items.isEmpty() ) 
		{
			HistoryEntry historyEntry = new HistoryEntry();
			historyEntry.setUrl( pageUrl );
			historyEntry.setItems( items );
			historyEntry.setItemIndex( itemIndex );
			historyEntry.setLayerIndex( layerIndex );
			historyEntry.setLayers( layers );
			historyEntry.setAnchors( anchors );
			historyEntry.setVariables( variables );
			historyEntry.setSeparator( separator );
			historyEntry.setPageHeight( this.pageHeight );
			historyEntry.setFocusIndex( focusIndex );
			historyEntry.setScrollY( scrollY );
			// When the array is full, the oldest entry is dropped by shifting the rest down one.
			// With capacity 3 holding A B C and historyTop 3, the copy holds B C and an empty slot
			// and historyTop becomes 2. The new entry D then lands in that slot, giving B C D and
			// historyTop 3 again.
			if(historyTop >= history.length) 
			{
				HistoryEntry[] historyEntries = new HistoryEntry[history.length];
				System.arraycopy(history, 1, historyEntries, 0, history.length - 1);
				history = historyEntries;
				historyTop = history.length - 1;
			}
			history[historyTop++] = historyEntry;
		}
		// The old loader is cancelled before pageUrl changes. The new PageLoader runs on its own
		// thread, so this returns before the page arrives.
		cancelLoad();
		pageUrl = url;
		loader = new PageLoader(this, url, method, params);
		new Thread(loader).start();
	}
	
	public final void reset() 
	{
		// Zeroes scroll, focus and indices and replaces every collection with an empty one. A
		// running loader is given these same objects, so what it adds shows up in paint.
		atEnd = true;
		this.pageHeight = 0;
	    this.itemIndex = 0;
	    this.layerIndex = 0;
  	    this.focusIndex = 0;
		this.scrollY = 0;
		this.separator = " ";
		this.anchors = null;
		this.items = null;
		this.layers = null;
		this.variables = null;
		this.anchors = new Vector();
		this.items = new Vector();
		this.layers = new Vector();
		this.variables = new Hashtable();
		if( loader != null ) 
			loader.setState( items, layers, anchors, variables );
	}
	
	private void cancelLoad() 
	{
		if(loader != null) 
		{
			loader.cancel();
			loader = null;
		}
	    // Status is set to the same label and the session repaints even when no loader was
	    // running.
	    status = Constants.statusLabels[1];
	    AppContext.getSession().refresh();
    }

    public final synchronized void reload() 
	{
	    // With no url yet nothing happens. Otherwise the page is fetched again through startLoad,
	    // which first saves the current page when it has items.
	    if(pageUrl != null) 
		    loadPage(pageUrl, null, null, null, null);
	}
	
    /**
     * Draws the visible items of the page and the layers that cover them.
     */
    public final void paint(Graphics g, int maxWidth, int maxHeight) 
	{
	    int cx = g.getClipX();
	    int cy = g.getClipY();
	    int cw = g.getClipWidth();
	    int ch = g.getClipHeight();
	    // Nothing is drawn when the clip starts at or below viewHeight or there are no items.
	    if( cy >= this.viewHeight || this.items == null || this.items.isEmpty() ) 
				return;
        OffsetGraphics og = new OffsetGraphics(g);
	    // Shifts page coordinates so page y scrollY lands at marginTop, and clips drawing to the
	    // visible band of the page.
	    if(this.scrollY >= 0) 
		{
			og.translate(0, this.marginTop - this.scrollY);
			og.intersectClip(0, this.scrollY, maxWidth, this.viewHeight);
		}
		boolean disableFocus = false;
		boolean lineFound = false;
		boolean skipLinesAbove = false;
		// itemIndex is kept from the last paint as a starting guess and clamped to the last item.
		if( this.itemIndex >= this.items.size() ) 
			this.itemIndex = this.items.size() - 1;
		TextItem it = null;
		// find the first item of the line at the top of the view
		while( this.items != null && this.itemIndex >= 0 && this.itemIndex < this.items.size() ) 
		{
		    if(this.items.size() == 0)
		        return;
			it = (TextItem) this.items.elementAt(this.itemIndex);
			// The search walks backward from itemIndex until it has passed the line holding
			// scrollY and reached an item with x 0. It then switches to skip mode and walks
			// forward to the first item whose bottom lies below scrollY; continue re-tests that
			// same item in skip mode.
			if( skipLinesAbove ) 
			{
				if( (it.getY() + it.getHeight()) > this.scrollY )
					break;
			}
			else
			{ 
			    if((it.getY() <= this.scrollY) && ((it.getY() + it.getHeight()) > this.scrollY)) 
				    lineFound = true;
				else if( lineFound ) 
				{
					if(it.getX() == 0) 
					{
						skipLinesAbove = true;
						continue;
					}
				}
				else if((it.getY() + it.getHeight()) <= this.scrollY) 
 				{
                    lineFound = true;
				    if(it.getX() == 0) 
				    { 
						skipLinesAbove = true;
						continue;
					}
				}
			}
			if( skipLinesAbove ) 
				this.itemIndex++;
			 else
		        this.itemIndex--;
		}
		if( this.itemIndex < 0 )
			this.itemIndex = 0;
		else if( this.items != null && this.itemIndex >= this.items.size() ) 
              this.itemIndex = this.items.size() - 1;
		int layerIndex = findLayerIndex();
		// findLayerIndex runs on every paint, but its result becomes the focus only when
		// layerChanged is set. Otherwise the local copy just picks which runs get drawn over the
		// items.
		if (this.layerChanged)
		{
		    this.layerIndex = layerIndex;
			this.layerChanged = false;
		}
		Layer layer = null;
		Layer layerAbove = null;
		if((this.layers) != null && this.layers.size() > 0) 
		{
		    // layer is the focused run, used for highlighting. layerAbove starts at the found
		    // index and advances as runs are drawn.
		    layer = (Layer)this.layers.elementAt(this.layerIndex);
			layerAbove = (Layer)this.layers.elementAt(layerIndex);
		}
		while( this.items != null && this.itemIndex < this.items.size() ) 
		{
			it = (TextItem)this.items.elementAt(this.itemIndex);
			// The first item at or past the view bottom sets disableFocus. The loop then ends at
			// the next such item with x 0, so items past the bottom are walked but not painted.
			if( it.getY() >= (this.scrollY + this.viewHeight))
			{
			    if( disableFocus && (it.getX() == 0))
                    break;
				else
			        disableFocus = true;
            }
			else 
			{
                it.paintItem(og, layer != null && layer.getStart() <= this.itemIndex && 
				this.itemIndex < (layer.getStart() + layer.getCount()));
			    // Draws every run that covers this item, advancing layerAbove until one does not
			    // cover it or none remain.
			    while(layerAbove != null && layerAbove.getStart() <= this.itemIndex && 
				this.itemIndex < (layerAbove.getStart() + layerAbove.getCount())) 
				{
                    layerAbove.drawLayers(og, this.items);
					if(layerIndex < this.layers.size() - 1)
				        layerAbove = (Layer)this.layers.elementAt(++layerIndex);
					else
					    layerAbove = null;
                }
            }
			this.itemIndex++;
        }
		// atEnd is true when no item was reached, or when the walk ran off the list and the last
		// item's bottom fits within scrollY + viewHeight. The scroll methods read it before
		// scrolling down.
		this.atEnd = (it == null || ((this.itemIndex >= this.items.size()) && ((it.getY() + it.getHeight()) <= (this.scrollY + this.viewHeight))));
		// Undoes the shift made above and restores the caller's clip.
		if(this.scrollY >= 0) 
		{
			og.translate(0 , -this.marginTop + this.scrollY);
			og.setClip(cx, cy, cw, ch);
		}
    }

    public final void scrollLine( boolean scrollDown ) 
	{
        TextItem item;
	    try 
		{
			if(scrollDown) 
			{
		        if((this.layers != null) && (this.layerIndex < (this.layers.size() - 1))) 
				{
					Layer layer = (Layer)this.layers.elementAt(this.layerIndex);
					TextItem lastItem = (TextItem)this.items.elementAt((layer.getStart() + layer.getCount()) - 1);
					// Focus moves to the next run when the current run's last item ends at least
					// one font height above the view bottom. For example, with scrollY 0,
					// viewHeight 100 and font height 10, a last item at y 80 with height 10 gives
					// 90 <= 90. The page then scrolls if the newly focused run's first item
					// reaches the bottom and atEnd is false.
					if(lastItem.getY() + lastItem.getHeight() <= this.scrollY + this.viewHeight - this.font.getHeight()) 
					{
						this.layerIndex++;
						item = (TextItem)this.items.elementAt(((Layer)this.layers.elementAt(this.layerIndex)).getStart());
						if(item.getY() >= this.scrollY + this.viewHeight && !atEnd)
						    scrollDown();
						else if(item.getY() + item.getHeight() >= this.scrollY + this.viewHeight && !atEnd)
							scrollDown();
					}
					else if(((TextItem)this.items.elementAt(((Layer)this.layers.elementAt(this.layerIndex + 1)).getStart())).getY() <= this.scrollY + this.viewHeight) 
					{
						// Otherwise the next run is focused anyway when its first item starts
						// inside the view.
						this.layerIndex++;
						item = (TextItem)this.items.elementAt(((Layer)this.layers.elementAt(this.layerIndex)).getStart());
						if(item.getY() >= this.scrollY + this.viewHeight && !atEnd) 
						    scrollDown();
						else if(item.getY() + item.getHeight() >= this.scrollY + this.viewHeight && !atEnd) 
					    	scrollDown();
					}
					else if(!atEnd) 
						scrollDown();
				}
				else if(!atEnd) 
				    scrollDown();
	        }
			else if(this.layers != null && this.layerIndex > 0 && this.layerIndex < this.layers.size()) 
			{
				// While the focused run's first item starts above the view top, the page scrolls
				// and focus stays. Otherwise focus moves back one run; if that run's first item is
				// at or above the top, the page scrolls, and focus steps forward again if the item
				// still ends above scrollY.
				if(((TextItem)this.items.elementAt(((Layer)this.layers.elementAt(this.layerIndex)).getStart())).getY() < this.scrollY) 
				    scrollUp();
				else 
				{
					Layer layer = (Layer)this.layers.elementAt(-- this.layerIndex);
					TextItem firstItem = (TextItem)this.items.elementAt(layer.getStart());
					if(firstItem.getY() <= this.scrollY && this.scrollY > 0)
					{
						scrollUp();
						if(firstItem.getY() + firstItem.getHeight() <= this.scrollY)
						    this.layerIndex++;
					}
			 	}
			}
			else if(this.scrollY > 0)
			{
			    scrollUp();
			}
        }
		catch (ArrayIndexOutOfBoundsException e) 
		{ 
		    // ignore 
            e.printStackTrace();
		}
		// The session repaints whether or not anything moved or an index error was caught.
		AppContext.getSession().refresh();
    }

    /**
     * Works like scrollLine, but the target is picked by findNextAnchor, which also moves
     * layerIndex itself. This method only decides whether the page must scroll.
     */
    public final void scrollItem( boolean scrollDown ) 
	{
	    try 
		{
			if(scrollDown) 
			{
				if((this.layers != null) && (this.layerIndex < (this.layers.size() - 1))) 
				{
					Layer layer = (Layer)this.layers.elementAt(this.layerIndex);
					TextItem lastItem = (TextItem)this.items.elementAt((layer.getStart() + layer.getCount()) - 1);
					if(lastItem.getY() + lastItem.getHeight() <= this.scrollY + this.viewHeight - this.font.getHeight()) 
					{
						TextItem curItem = findNextAnchor(lastItem, true);
						if(curItem.getY() >= this.scrollY + this.viewHeight && !atEnd) 
						    scrollDown();
						else if( curItem.getY() + curItem.getHeight() >= this.scrollY + this.viewHeight && !atEnd) 
						    scrollDown();
					}
					else if(((TextItem)this.items.elementAt(((Layer)this.layers.elementAt(this.layerIndex + 1)).getStart())).getY() <= this.scrollY + this.viewHeight) 
					{
						TextItem curItem = findNextAnchor(lastItem, true);
						if(curItem.getY() >= this.scrollY + this.viewHeight && !atEnd) 
						    scrollDown();
						else if(curItem.getY() + curItem.getHeight() >= this.scrollY + this.viewHeight && !atEnd) 
							scrollDown();
					}
					else if( !atEnd ) 
					    scrollDown();
				}
				else if( !atEnd ) 
					scrollDown();
			}
			else if(this.layers != null && this.layerIndex > 0 && this.layerIndex < this.layers.size()) 
			{
				TextItem firstItem = (TextItem)this.items.elementAt(((Layer)this.layers.elementAt(this.layerIndex)).getStart());
				if(firstItem.getY() < this.scrollY)
				    scrollUp();
				else 
				{
					// findNextAnchor has already stepped focus back. When its item is at or above
					// the view top, the page scrolls, and focus steps forward one if the item
					// still ends above scrollY.
					TextItem curItem = findNextAnchor(firstItem, false);
					if( curItem.getY() <= this.scrollY && this.scrollY > 0) 
					{
						scrollUp();
						if((curItem.getY() + curItem.getHeight() <= this.scrollY)) 
							this.layerIndex++;
					}
				}
			}
			else if( this.scrollY > 0 )
			{ 
			    scrollUp();
			}
		}
		catch(ArrayIndexOutOfBoundsException e) 
		{ 
		    // ignore
            e.printStackTrace();
		}
		AppContext.getSession().refresh();
    }

	/**
	 * Pops the newest snapshot back into the page. The loop body runs once, since i starts at 0
	 * and fails the test after one decrement, so each call removes one entry.
	 */
	public final synchronized void restoreHistory( int amount ) {
		if(historyTop - 1 >= 0) 
		{
			// The newest entry is read before the loop clears its slot.
			HistoryEntry historyEntry = history[historyTop - 1];
			for(int i = 0; i > -1; i--)
			{
				if(history[--historyTop] != null)
				{
				    // A snapshot whose load has not finished is taken off the pending count.
				    if(!history[historyTop].isDone())
						pendingLoads--;
					history[historyTop] = null;
				}
			}
			pageUrl = historyEntry.getUrl();
			items = historyEntry.getItems();
			// A snapshot without items is fetched again from its url instead of being restored.
			if(items == null) 
			{
				loadPage(pageUrl, null, null, null, null);
				return;
			}
			layers = historyEntry.getLayers();
			anchors = historyEntry.getAnchors();
			focusIndex = historyEntry.getFocusIndex();
			scrollY = historyEntry.getScrollY();
			itemIndex = historyEntry.getItemIndex();
			layerIndex = historyEntry.getLayerIndex();
			variables = historyEntry.getVariables();
			separator = historyEntry.getSeparator();
			pageHeight = historyEntry.getPageHeight();
			status = Constants.statusLabels[1];
			AppContext.getSession().refresh();
		}
		else 
		{
			// With no history left, the page is emptied, history gets a fresh array of
			// Config.historySize and the top resets to zero.
			clearState();
			setHistorySize(Config.historySize);
			historyTop = 0;
			finishClear();
	    }
	}

    public final synchronized void setHistorySize( int maxSize ) 
	{
	    // Drops every stored snapshot without touching historyTop.
	    this.history = new HistoryEntry[maxSize];
    }

	/**
	 * Steps cIndex one run at a time from the focus in the given direction, taking each run's last
	 * item as the candidate. It stops at the first or last run, when isBelow holds for candidate
	 * and item in that order, or when the neighbouring run's last item fails the row tests below.
	 * The stop index becomes layerIndex, even after a caught exception, and with no candidate that
	 * run's last item is returned.
	 */
	private TextItem findNextAnchor( TextItem item, boolean skipDown ) 
	{
	    TextItem result = null;
		int cIndex = this.layerIndex;
		Layer lastLayer = null;
		Layer nextLayer = null;
		TextItem nextItem = null;
		try 
		{
	        while(true) 
			{
				if(skipDown && cIndex < layers.size() - 1)
				    cIndex++;
				else if(!skipDown && cIndex > 0)
				    cIndex--;
				// Reaching either end stops before a candidate is read for that run, so with one
				// run the loop ends at once and the fallback below supplies the result.
				if(cIndex <= 0)
				{ cIndex = 0; break; }
				else if(cIndex >= this.layers.size() - 1)
				{ cIndex = this.layers.size() - 1; break; }
		    	lastLayer = (Layer)this.layers.elementAt(cIndex);
				result = (TextItem)this.items.elementAt((lastLayer.getStart() + lastLayer.getCount()) - 1);
	            if(skipDown) 
				{ 
				    if(isBelow(item, result)) break;
		            nextLayer = (Layer)this.layers.elementAt(cIndex + 1);
	                nextItem = (TextItem)this.items.elementAt((nextLayer.getStart() + nextLayer.getCount()) - 1);
					if(((nextItem.getY() == item.getY()) && nextLayer.getCount() > 1) || 
						((nextItem.getY() != item.getY()) || (nextLayer.getCount() > 1)) && (result.getY() >= (item.getY() + item.getHeight())) && nextItem.getY() != result.getY()) 
							break;
                } 
				else 
				{ 
                    if(isBelow(result, item)) break;
		    	    nextLayer = (Layer)this.layers.elementAt(cIndex - 1);
	                nextItem = (TextItem)this.items.elementAt((nextLayer.getStart() + nextLayer.getCount()) - 1);
					if((nextItem.getY() != item.getY()) && (((nextItem.getY()
                    + nextItem.getHeight() <= item.getY()) && nextLayer.getCount() > 1) || (((result.getY() + result.getHeight()) <= item.getY()) && nextItem.getY() != result.getY())
					)) break;
                } 
	        }
		}
		catch (Exception e) 
		{ 
		    // ignore
            e.printStackTrace();
		}
		this.layerIndex = cIndex;
        if( result == null ) 
		{
			lastLayer = (Layer)this.layers.elementAt(this.layerIndex);
			result = (TextItem)this.items.elementAt((lastLayer.getStart() + lastLayer.getCount()) - 1);
		}
		return result;
    }

	/**
	 * Walks from the current layer towards the layer that starts at itemIndex,
	 * stopping once it would pass it.
	 */
	private int findLayerIndex() 
	{
	    // Returns the run starting at itemIndex or, when none does, the first run starting after
	    // it, clamped to the ends. For example, runs starting at 0, 5 and 9 with itemIndex 7 give
	    // index 2, whether the walk starts at 0 or at 2. With no runs, or itemIndex past the
	    // items, layerIndex comes back unchanged.
	    int cIndex = this.layerIndex;
	    if( this.layers != null && this.items != null && this.layers.size() > 0 ) 
		{
			if(itemIndex < this.items.size()) 
			{
				try {
					// needsDownshift fixes the direction: true walks forward past runs starting
					// before itemIndex, false walks back. Crossing itemIndex ends the walk.
					boolean needsDownshift = ((Layer)this.layers.elementAt(cIndex)).getStart() < this.itemIndex;
	                int cItem;
	                while((cItem = ((Layer)this.layers.elementAt(cIndex)).getStart()) != this.itemIndex) 
					{
						if(cItem < this.itemIndex) 
						{
							if(!needsDownshift) 
							{
							    if(cIndex < this.layers.size() - 1) 
							        cIndex ++;
							    return cIndex;
							}
							if(cIndex < this.layers.size() - 1) 
							{
								cIndex++;
								continue;
							}
							return cIndex;
						}
						if(needsDownshift || cIndex <= 0)
							return cIndex;
						cIndex--;
			        }
		        }
			    catch (Exception e) { 
				// ignore
				e.printStackTrace();
				 }
		    } 
		}
		return cIndex;
    }

    /**
     * Stops a running load; once loading is done, goes back instead.
     */
	public final boolean refresh()
	{
	    // A status of "Done loading", or none, leads back via backAction or history. Any other
	    // status is treated as a load in progress and only cancelled.
	    if("Done loading".equals(this.status) || this.status == null) 
		{
     	    if( this.backAction != null )
                this.backAction.run();
		    else 
			{
				cancelLoad();
			    restoreHistory(-1);
			}
		}
		else 
			cancelLoad();
		return true;	    
	}

    /**
	 * Activates the layer that has the focus.
	 */
    public final void activate() 
	{
		try 
		{
	        if((this.layers != null)) 
			{
				// An out-of-range focus is skipped; the session repaints either way.
				if((this.layerIndex >= 0) && (this.layerIndex < this.layers.size())) 
				{ 
					Layer layer = (Layer)this.layers.elementAt(this.layerIndex);
					layer.update(this, AppContext.getCurrent());
				}
			}
		} 
		catch(ArrayIndexOutOfBoundsException e) 
		{ 
		    // ignore
            e.printStackTrace();
		}
	    AppContext.getSession().refresh();
    }

    /**
     * Handles a tap at the given screen position.
     */
    public final boolean handlePointer( int x, int y ) 
	{
	    // Taps in the header band jump to the top, and taps in the footer go to handleFooter
	    // first. Taps right of scrollbarX drag the scrollbar, and only taps in between are
	    // hit-tested against runs.
	    if(y <= this.marginTop)
			scrollToTop();
		else if(y >= this.footerTop)
		{
		    if(!handleFooter(x, y))
              scrollToBottom();
		} 
		else if(x > this.scrollbarX)
			dragScrollbar(y, true);
	    else if(this.layers != null) 
		{
		    TextItem interactiveItem;
		    boolean needsDownshift = true;
		    boolean skipLineCheck = false;
		    // Puts the tap into page coordinates; item y values are compared after adding
		    // marginTop.
		    int cTouchY = y + this.scrollY;
		    // The search starts at the focused run. The first miss fixes the direction: a tap
		    // above or left of an item walks backward, and one below or right walks forward. A
		    // later miss pointing the other way ends the search with no action.
		    int cIndex = this.layerIndex;
		    try 
			{
			    while( cIndex >= 0 && cIndex < this.layers.size() ) 
			    {
					Layer sLayer = (Layer)this.layers.elementAt(cIndex);
				    int sItemIndex = sLayer.getStart();
					if( skipLineCheck && !needsDownshift )
						sItemIndex += (sLayer.getCount() - 1);
					while( sItemIndex >= sLayer.getStart() && sItemIndex < (sLayer.getStart() + sLayer.getCount()) ) 
				    {
						interactiveItem = (TextItem)this.items.elementAt(sItemIndex);
                        if( cTouchY < (interactiveItem.getY() + this.marginTop) ) 
			            {
							if( !skipLineCheck ) 
							{
								needsDownshift = false;
	        		            skipLineCheck = true;
							}
						    else if((skipLineCheck && needsDownshift)) 
							{
							    return true;
                            } 
							else
			                    needsDownshift = false;
							sItemIndex--;
	                    } 
				        else if( cTouchY > ((interactiveItem.getY() + interactiveItem.getHeight()) + this.marginTop) )
			            {
							if( !skipLineCheck ) 
							{
			                    needsDownshift = true;
							    skipLineCheck = true;
							}
						    else if(skipLineCheck && !needsDownshift)
							    return true;
							else
				                needsDownshift = true;
						    sItemIndex++;
	                    }
						else if( x < interactiveItem.getX() )
						{
					    	if( !skipLineCheck ) {
					    	    needsDownshift = false;
                                skipLineCheck = true;
							}
						    else if( skipLineCheck && needsDownshift ) 
							{
							    return true;
                            }
						    else
					            needsDownshift = false;
						    sItemIndex--;
                        } 
					    else if ( x <= interactiveItem.getX() + interactiveItem.getWidth() )
						{
						    // A hit activates the whole run holding the item, passing the current
						    // screen, and repaints.
						    sLayer.update(this, AppContext.getCurrent());
						    AppContext.getSession().refresh();
							return true;
				        }
						else 
						{
					    	if( !skipLineCheck )
							{
						        needsDownshift = true;
							    skipLineCheck = true;
						    }
						    else if(skipLineCheck && !needsDownshift) 
							{
							    return true;
                            } 
							else
			                    needsDownshift = true;
						    sItemIndex++;
					    }
                    }
					// Leaving a run's items moves to the neighbouring run in the chosen direction;
					// stepping past either end ends the loop.
					if( needsDownshift )
						cIndex ++;
					else
					    cIndex -- ;
				}
			} 
	        catch(Exception e) 
			{
		  		// ignore
          		e.printStackTrace();
		    }
		} 
		// Every tap is reported as handled, including misses and caught exceptions.
		return true;
    }

    public final void confirmDownload( final String url, final String filename ) 
	{
        // Both branches ask the same question and differ only in the action run on confirmation.
        // DownloadAction is used when the url fails UrlValidator and NetworkState reports no
        // connection, ConfirmDownload otherwise.
        if(!UrlValidator.isValid(url) && !NetworkState.isConnected()) 
		{
		     Globals.confirmDialog.setTitle(Strings.localize("Download"));
		     Globals.confirmDialog.setAction(new DownloadAction(this, url));
	         Globals.confirmDialog.show(Strings.localize("Do you want to download ") + filename + "?");   
        }
        else 
		{
		    Globals.confirmDialog.setTitle(Strings.localize("Download"));
		    Globals.confirmDialog.setAction(new ConfirmDownload(this, url, filename));
		    Globals.confirmDialog.show(Strings.localize("Do you want to download ") + filename + "?"); 
		}
    }

    public final void showReconnect() 
	{
        Globals.confirmDialog.setTitle(Strings.localize("Reconnection"));
        Globals.confirmDialog.setAction(new ReconnectAction(this));
	    Globals.confirmDialog.show(Strings.localize("Mobile Billing Tip page, to reconnect?"));
    }

    public final void fetchInBackground( String url, String name) 
	{
	    // The fetch runs on its own thread, and this returns at once.
	    FetchThread fetchThread = new FetchThread(this, url, name);
	    fetchThread.start();
	}

    /**
     * Returns the live vector, so changes made through it show in paint.
     */
    public final Vector getLayerList() { return layers; }
	
    public final int getLayerCount() 
	{
	    if( layers != null ) return layers.size();
				else
		            return 0;
    }
}

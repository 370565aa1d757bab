/*
 * Holds one page's state as plain mutable fields: a title and subtitle, Vectors of items, links
 * and forms, a Hashtable of images, and five int counters. Every field has a getter and a setter
 * that store and return the reference as given. reset puts every field back to null or zero, so
 * one instance can be reused for the next page.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class Article
{
	public final boolean hasItems()
	{
		// An empty but non-null Vector still counts as having items; only null gives false.
		if (items != null) {
	      return true;
	    }
	    return false;
	}

	public final void reset()
	{
	    // Only this object's fields are cleared; anyone who already got a Vector or the Hashtable
	    // through a getter still holds it.
	    title = null;
	    subtitle = null;
	    items = null;
	    links = null;
	    forms = null;
	    images = null;
	    index = 0;
	    count = 0;
	    position = 0;
	    offset = 0;
	    length = 0;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final Vector getItems()
	{
		return items;
	}

	public final void setItems(Vector items)
	{
		this.items = items;
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setIndex(int i)
	{
		index = i;
	}

	public final int getCount()
	{
		return count;
	}

	public final void setCount(int i)
	{
		count = i;
	}

	public final Vector getLinks()
	{
		return links;
	}

	public final void setLinks(Vector links)
	{
		this.links = links;
	}

	public final Vector getForms()
	{
		return forms;
	}

	public final void setForms(Vector forms)
	{
		this.forms = forms;
	}

	public final Hashtable getImages()
	{
		return images;
	}

	public final void setImages(Hashtable images)
	{
		this.images = images;
	}

	public final String getSubtitle()
	{
		return subtitle;
	}

	public final void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public final int getLength()
	{
		return length;
	}

	public final void setLength(int length)
	{
		this.length = length;
	}

	public final int getPosition()
	{
		return position;
	}

	public final void setPosition(int position)
	{
		this.position = position;
	}

	public final int getOffset()
	{
		return offset;
	}

	public final void setOffset(int offset)
	{
		this.offset = offset;
	}

	private String title;

	private String subtitle;

	private Vector items;

	private Vector links;

	private Vector forms;

	private Hashtable images;

	private int index;

	private int count;

	private int position;

	private int offset;

	private int length;
}

/*
 * Abstract browser-screen item with a settable index and a read-only count. Subclasses draw it
 * with populate and open it with show.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public abstract class ViewItem
{
  int index;
  int count;

  public final int getIndex()
  {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public abstract void populate(OffsetGraphics graphics, Vector items);

  public abstract void show(BrowserScreen screen, Displayable previous);

  public final int getCount()
  {
    return count;
  }
}

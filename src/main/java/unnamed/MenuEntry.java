package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One bookmark row. A non-null icon marks a folder, and order is passed to readPath to get the
 * stored name.
 */
public final class MenuEntry {

    public Image icon;
    public String label;
    public int order;

    MenuEntry() { }
}

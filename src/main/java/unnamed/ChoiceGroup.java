/*
 * Holds a list of SelectableItem entries for a settings screen and reports which one is chosen.
 * The selection lives in each item's selected flag. getSelectedIndex scans for the first flag that
 * is set, and getValue and getSelectedLabel read that item's url or title. clearOthers and
 * setSelectedIndex change the flags, and reset passes down to every item.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ChoiceGroup extends SettingItem
{
  private boolean multiple;
  private Vector items = new Vector();

  public ChoiceGroup(String title, boolean multiple)
  {
    super(title, null, true);
    this.multiple = multiple;
  }

  public final boolean isMultiple() {
    return multiple;
  }

  public final String getValue() {
    int index;
    // Null only for an empty single-choice group, the one case in which getSelectedIndex gives -1.
    if ((index = getSelectedIndex()) < 0) return null;
    return ((SelectableItem)items.elementAt(index)).getUrl();
  }

  public final String getSelectedLabel() {
    if (items.isEmpty()) {
      return null;
    }
    if (multiple) {
      return "(multiple)";
    }
    // A non-empty single-choice group with no flag set gives index 0, so the first item's title is
    // shown.
    int index = getSelectedIndex();
    return ((SelectableItem)items.elementAt(index)).getTitle();
  }

  public final int getSelectedIndex() {
    int index = 0;
    Enumeration e = items.elements();
    while (e.hasMoreElements()) {
      if (((SelectableItem)e.nextElement()).selected) return index;
      index++;
    }

    // No flag is set: -1 only for an empty single-choice group, otherwise 0, so an unselected
    // non-empty group reports its first item.
    if ((!multiple) && (items.isEmpty()))
      return -1;
    return 0;
  }

  public final void clearOthers(SelectableItem si) {
    Enumeration e = items.elements();
    while (e.hasMoreElements()) {
      SelectableItem other;
      // Items are compared by reference, so passing null deselects every item.
      if ((other = (SelectableItem)e.nextElement()) != si)
        other.setSelected(false);
    }
  }

  public final Vector getItems() {
    return items;
  }

  /**
   * -1 clears every item. Any other index selects that item, which in a single-choice group
   * deselects the others (SelectableItem.setSelected).
   */
  public final void setSelectedIndex(int index) {
    if (index == -1) {
      clearOthers((SelectableItem)null);
      return;
    }
    ((SelectableItem)items.elementAt(index)).setSelected(true);
  }

  public final void reset() {
    Enumeration e = items.elements();
    while (e.hasMoreElements())
      ((SelectableItem)e.nextElement()).reset();
  }
}

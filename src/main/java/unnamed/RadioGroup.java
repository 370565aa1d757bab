/*
 * Keeps ToggleItems in insertion order and chooses between them by position. select checks the
 * item at the given index and unchecks the rest. selectedIndex returns the first checked position,
 * or -1 when none is checked. Each added item gets the group as its listener.
 */
package unnamed;

import java.util.Vector;

public final class RadioGroup implements Action
{
    private Vector items;

    public RadioGroup() {
        this.items = new Vector();
    }

    public final void addItem(final ToggleItem toggleItem) {
        this.items.addElement(toggleItem);
        // Registers the group as the item's action. execute unchecks every member.
        toggleItem.setListener(this);
    }

    // deselects every item of the group
    public final void execute() {
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            ((ToggleItem)this.items.elementAt(i)).setChecked(false);
        }
    }

    /**
     * An index outside 0 to size - 1 leaves every item unchecked.
     */
    public final void select(final int index) {
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            ((ToggleItem)this.items.elementAt(i)).setChecked(index == i);
        }
    }

    public final int selectedIndex() {
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            if (((ToggleItem)this.items.elementAt(i)).isChecked()) {
                return i;
            }
        }
        return -1;
    }
}

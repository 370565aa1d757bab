package unnamed;

import javax.microedition.lcdui.Image;

/**
 * List screen for bookmarks. Selecting an entry runs the listener, and fire goes back.
 */
public final class BookmarkMenu extends ChatScreen
{
    private Action listener;

    public BookmarkMenu() {
        this.setText(Localizer.localize("Manage"));
        this.setHint(Localizer.localize("Back"));
        this.setTitle(Localizer.localize("Bookmark"));
    }

    public final int syncSelection() {
        return this.focusIndex;
    }

    public final void setListener(final Action listener) {
        this.listener = listener;
    }

    /**
     * Always reports the key as handled, even with no listener set.
     */
    public final boolean selectCurrent() {
        if (this.listener != null) {
            this.listener.perform();
        }
        return true;
    }

    /**
     * Uses backAction when one is set, otherwise the default goBack.
     */
    public final boolean onFire() {
        if (this.backAction != null) {
            this.backAction.perform();
        }
        else {
            this.goBack();
        }
        return true;
    }

    /**
     * A negative index does nothing. Null text keeps the old label, but the icon is always
     * replaced, even with null.
     */
    public final void updateItem(final int index, final String text, final Image icon) {
        if (index < 0) {
            return;
        }
        final LabelItem labelItem = (LabelItem)this.items.elementAt(index);
        if (text != null) {
            labelItem.setText(text);
        }
        labelItem.setIcon(icon);
    }

    public final void newLine(final int focusIndex) {
        this.focusIndex = focusIndex;
    }

    /**
     * Returns the number of items.
     */
    public final int closeStore() {
        return this.items.size();
    }

    public final void addItem(final String text, final Image icon) {
        final LabelItem labelItem = new LabelItem();
        labelItem.setText(text);
        if (icon != null) {
            labelItem.setIcon(icon);
        }
        this.addItem(labelItem);
    }
}

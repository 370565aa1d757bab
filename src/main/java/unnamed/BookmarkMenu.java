/*
 * Bookmark list screen built on ChatScreen. Rows are LabelItem entries added through addItem or
 * append and edited in place by updateItem, and the current row is kept in the inherited
 * selectedDetail field. Choosing a row runs the select listener. The back key runs the stored back
 * action when one is set, and otherwise calls goBack.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * List screen for bookmarks. Selecting an entry runs the listener, and the back key goes back.
 */
public final class BookmarkMenu extends ChatScreen
{
    private Action listener;

    public BookmarkMenu() {
        this.setText(Localizer.localize("Manage"));
        this.setHint(Localizer.localize("Back"));
        this.setTitle(Localizer.localize("Bookmark"));
    }

    /**
     * Returns the inherited selectedDetail as select last set it; getFocusedIndex gives the same
     * value.
     */
    public final int getSelectedIndex() {
        return this.selectedDetail;
    }

    public final int getFocusedIndex() { return getSelectedIndex(); }

    public final void setSelectListener(final Action listener) {
        this.listener = listener;
    }

    public final void setBackListener(final Action backAction) {
        this.backAction = backAction;
    }

    /**
     * Reports the key as handled even when no listener is set.
     */
    public final boolean selectCurrent() {
        if (this.listener != null) {
            this.listener.execute();
        }
        return true;
    }

    public final boolean handleBack() {
        if (this.backAction != null) {
            this.backAction.execute();
        }
        else {
            this.goBack();
        }
        return true;
    }

    public final void updateItem(final int index, final String text, final Image icon) {
        // A negative index is ignored before the list lookup.
        if (index < 0) {
            return;
        }
        final LabelItem labelItem = (LabelItem)this.items.elementAt(index);
        // A null text keeps the old label, but the icon is passed on even when null, so a null
        // icon replaces the current one.
        if (text != null) {
            labelItem.setText(text);
        }
        labelItem.setIcon(icon);
    }

    public final void select(final int focusIndex) {
        this.selectedDetail = focusIndex;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final void addItem(final String text, final Image icon) {
        final LabelItem labelItem = new LabelItem();
        labelItem.setText(text);
        // Unlike updateItem, a null icon here is not set at all.
        if (icon != null) {
            labelItem.setIcon(icon);
        }
        this.addItem(labelItem);
    }

    public final void append(final String text, final Image icon) { addItem(text, icon); }
}

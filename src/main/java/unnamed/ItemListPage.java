package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base list page. items and detailItems are parallel vectors, so the same offset must refer to
 * matching entries in both.
 */
public class ItemListPage extends BaseItem {

    protected Vector items;

    public ItemListPage() {

        init();

        offset = 0;

        enabled = true;

    }

    protected Vector pendingItems;
    protected Vector detailItems;
    protected int selectedIndex = 0;
    private static final String DONE_LOADING = "Done loading";

    /** Delete an item from the list. */
    public final void removeItem(int offset) {

        // Removes the item and its parallel detail entry at the same offset.
        if (offset >= 0 && offset <= items.size()) {

            BaseLayoutItem baseLayoutItem = (BaseLayoutItem)items.elementAt(offset);
            SelectionState selectionState = (SelectionState)detailItems.elementAt(offset);

            if (items.contains(baseLayoutItem)) {

                items.removeElement(baseLayoutItem);
                detailItems.removeElement(selectionState);
                // Both selection counters go back to 0, so neither points past the shorter list.
                selectedIndex = 0;
                index = 0;
                AppState.getStateHandler().refresh();

            }

        } else
            throw new IndexOutOfBoundsException();

    }

    public boolean refresh() {

        // Shows the content page when content exists with no task, no status and no load running,
        // or when the status is "Done loading". Otherwise a pending task is executed.
        if (((content != null) 
                && (task == null) 
                && (iconKey == null) 
                && (! loading)) 
            || (DONE_LOADING.equals(iconKey))) {

            if (content.isLoaded())
                return true;
            else
                AppState.getStateHandler().showPage(content);

        } else if (task != null)
            task.execute();

        // Always reports true.
        return true;

    }

    public final void drawPage(Graphics graphics, int x, int y) {

        drawContent(graphics, x, y);

    }

    public void drawContent(Graphics graphics, int x, int y) { }

    public final void setStatus(String s, int i, Throwable throwable) {

        // Compares the status by reference. Work is skipped only when the same string object and
        // the same progress repeat with no error.
        if (iconKey != s || progress != i || throwable != null) {
            synchronized(this) {

                progress = i;

                if (throwable != null) {

                    // Only a throwable with a message is mapped. One without a message leaves the
                    // status null.
                    String msg = throwable.getMessage();

                    if (msg != null) {

                        if (throwable instanceof OutOfMemoryError)
                            msg = "Low memory, page truncated";
                        else if (throwable instanceof IOException) {

                            // An IOException keeps its own message unless progress is 0.
                            if (i == 0)
                                msg = "Could not connect to server";

                        } else if (throwable instanceof NullPointerException)
                            msg = "Unknown error";
                        else
                            msg = throwable.toString();

                    }

                    iconKey = msg;

                } else if (i == 100 
                        || i == 0 
                        || BaseItem.STATUS_LABELS[0].equals(s) 
                        || BaseItem.STATUS_LABELS[2].equals(s))
                    iconKey = s;

                else
                    iconKey = new StringBuffer(String.valueOf(s)).append(" ").append(i).append("%").toString();

            }

            // The refresh happens after the lock is released.
            AppState.getStateHandler().refresh();
        }
    }

    public final boolean isReady() {
        return true;
    }

    /**
     * The command is dropped when there is no content page.
     */
    public final void addCommand(ButtonItem buttonItem) {

        if (content != null)
            content.addCommand(buttonItem);

    }

    public final void removeCommand(ButtonItem buttonItem) {

        if (content != null)
            content.removeCommand(buttonItem);

    }

    public final boolean isEmpty() {

        // A null list counts as not empty.
        if (items != null)
            return items.isEmpty();
        else
            return false;

    }
}

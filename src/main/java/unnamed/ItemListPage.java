/*
 * Base page that paints a white content area under a header and title, a scrollbar when content is
 * taller than the viewport, a loading spinner and a status line with progress. The left soft key
 * opens the command menu or runs the task set by setListener. The right soft key runs backAction
 * or goes back. setStatus turns a progress value or a Throwable into the status text, and
 * removeItem keeps the items and detailItems vectors in step.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemListPage extends BaseItem {

    /**
     * Rows of the page. detailItems holds one SelectionState per row at the same index, and
     * removeItem removes from both at once.
     */
    protected Vector<BaseLayoutItem> items;

    public ItemListPage() {

        // init reads the font height and the state handler, so both must be ready when a page is
        // built.
        init();

        scrollOffset = 0;

        enabled = true;

    }

    /** The page's command menu (left soft key). */
    public MenuScreen menu;
    protected int scrollOffset;
    /** The focused link. */
    protected int selectedDetail;
    /**
     * topOffset, padding and viewportHeight are set once in init from the font and screen height.
     */
    protected int contentHeight, contentWidth;
    protected int viewportHeight, topOffset, padding;
    /** Load status and progress shown in the status line. */
    protected String status;
    /**
     * Percentage appended to the status text by setStatus unless the value is 0 or 100.
     */
    protected int progress;
    /** Run by the OK key when set. */
    protected Action task;
    protected Action backAction;
    /**
     * While loading is true, refresh does not open the menu unless the status is "Done loading".
     */
    protected boolean loading, enabled;
    protected LoadingView loadingView;
    /** Header text instead of the title when not blank. */
    public String subtitle;

    protected Vector pendingItems;
    protected Vector detailItems;
    protected int selectedIndex = 0;
    private static final String DONE_LOADING = "Done loading";

    /** Delete an item from the list. */
    public final void removeItem(int offset) {

        // Offsets below 0 or at or past the row count throw IndexOutOfBoundsException.
        if (offset >= 0 && offset < items.size()) {

            BaseLayoutItem baseLayoutItem = items.elementAt(offset);
            SelectionState selectionState = (SelectionState)detailItems.elementAt(offset);

            if (items.contains(baseLayoutItem)) {

                items.removeElementAt(offset);
                detailItems.removeElementAt(offset);
                // Both selection indexes go back to 0 after a removal, so focus moves to the first
                // row and never points past the shorter list.
                selectedIndex = 0;
                selectedDetail = 0;
                AppState.getStateHandler().refresh();

            }

        } else
            throw new IndexOutOfBoundsException();

    }

    /**
     * Always returns true. For example, with a menu, a task and the status "Done loading", the
     * menu opens and the task does not run. With the status "Loading 40%" and a task, the task
     * runs.
     */
    public boolean refresh() {

        // Shows the menu when there is one, with no task, no status and no load running or with
        // the status "Done loading". Otherwise a pending task is executed.
        if ((menu != null) 
            && (((task == null) 
                && (status == null) 
                && (! loading)) 
            || (DONE_LOADING.equals(status)))) {

            // An empty menu is not shown, and the key still counts as handled.
            if (menu.isEmpty())
                return true;
            else
                AppState.getStateHandler().addComponent(menu);

        } else if (task != null)
            task.execute();

        return true;

    }

    private void init() {
        // With a 14 px font, topOffset is 19 and padding is 14. With a 320 px screen and a 20 px
        // header, viewportHeight is 320 - 20 - 19 = 281.
        topOffset = font.getHeight() + 5;
        padding = font.getHeight();
        viewportHeight = AppState.getStateHandler().height - DrawUtil.headerHeight - topOffset;
        loadingView = new LoadingView(AppState.getCanvas());
    }

    public final void drawPage(Graphics graphics, int w, int h) {

        graphics.setColor(0xffffff);
        // The background is filled before the content, and the header is drawn after it, so
        // content scrolled up is covered by the header.
        graphics.fillRect(0, 0, w, h);
        drawContent(graphics, w, h);
        DrawUtil.drawHeader(graphics, w);
        DrawUtil.drawTitle(TextUtil.isEmpty(subtitle) ? title : subtitle, graphics);
        if (contentHeight > viewportHeight)
            DrawUtil.drawScrollbar(graphics, 0, topOffset, w, viewportHeight, scrollOffset, contentHeight);
        if (loading)
            loadingView.drawSpinner(graphics, w / 2 - 12, h / 2 - 12, 24, 24);

    }

    public void paint(Graphics graphics, int w, int h) {
        super.paint(graphics, w, h);
        // The status line is drawn after super.paint, in a band one header height above the bottom
        // edge.
        loadingView.drawStatus(graphics, status, progress, 0, h - DrawUtil.headerHeight, w, h, font);
    }

    public final void setListener(Action action) {
        task = action;
    }

    public boolean handleLeftSoftKey() {
        return refresh();
    }

    public boolean handleRightSoftKey() {
        return handleBack();
    }

    /** Back: runs backAction when set, else returns to the parent. */
    public boolean handleBack() {
        if (backAction != null)
            backAction.execute();
        else
            goBack();
        return true;
    }

    public final void showLoading() {
        loading = true;
        loadingView.start();
    }

    public final void hideLoading() {
        loading = false;
        loadingView.stop();
        // Ending a load also clears subtitle, so a message set by showMessage gives way to the
        // title again.
        subtitle = null;
    }

    public final void showMessage(String s) {
        subtitle = s;
        AppState.getStateHandler().repaint();
    }

    /** A command goes into the menu, not onto the page. */
    public final void addItem(ButtonItem buttonItem) {
        addCommand(buttonItem);
    }

    public void drawContent(Graphics graphics, int w, int h) { }

    public final void setStatus(String s, int i, Throwable throwable) {

        // The work is skipped only when the same String object and progress come again with no
        // error. Any throwable always updates the status.
        if (status != s || progress != i || throwable != null) {
            // Status and progress change together under the page's lock, and the refresh runs
            // after the lock is released.
            synchronized(this) {

                progress = i;

                if (throwable != null) {

                    // When the message is null, status becomes null. An IOException at a progress
                    // other than 0 keeps its own message.
                    String msg = throwable.getMessage();

                    if (msg != null) {

                        if (throwable instanceof OutOfMemoryError)
                            msg = "Low memory, page truncated";
                        else if (throwable instanceof IOException) {

                            if (i == 0)
                                msg = "Could not connect to server";

                        } else if (throwable instanceof NullPointerException)
                            msg = "Unknown error";
                        else
                            msg = throwable.toString();

                    }

                    status = msg;

                } else if (i == 100 
                        || i == 0 
                        || BaseItem.statusMessages[0].equals(s) 
                        || BaseItem.statusMessages[2].equals(s))
                    status = s;

                else
                    status = new StringBuffer(String.valueOf(s)).append(" ").append(i).append("%").toString();

            }

            AppState.getStateHandler().refresh();
        }
    }

    public final boolean isReady() {
        return true;
    }

    public final void addCommand(ButtonItem buttonItem) {

        // Without a menu, commands are dropped.
        if (menu != null)
            menu.addItem(buttonItem);

    }

    public final void removeCommand(ButtonItem buttonItem) {

        if (menu != null)
            menu.removeItem(buttonItem);

    }

    public final boolean isEmpty() {

        // A page whose items vector is null counts as not empty.
        if (items != null)
            return items.isEmpty();
        else
            return false;

    }
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** This class provides a menu screen that can be overlayed
 *  on top of the current page. */
public final class MenuScreen extends BaseItem {

    /** Creates a new instance of MenuScreen. */
    public MenuScreen() {
        // Style 0 places the menu at x = 0.
        this(0,
                Localizer.localize("Select"),
                Localizer.localize("Cancel"));
    }

    /** Creates a new instance of MenuScreen.
     * @param alignment int */
    public MenuScreen(final int alignment) {
        // Whatever alignment is passed, this always gives style 1.
        this(1,
                Localizer.localize("Select"),
                Localizer.localize("Cancel"));
    }

    /** Creates a new instance of MenuScreen.
     * @param alignment int
     * @param fire String
     * @param exit String */
    private MenuScreen(final int alignment,
                       final String fire,
                       final String exit) {

        // style multiplies AppState.defaultHeight to offset the menu both left and up.
        this.style = alignment;
        this.setText(fire);
        this.setHint(exit);
    }
    /** Adds a new item to this menu screen. */

    public final void addItem(final ButtonItem item) {
        // Duplicates are ignored. itemsHeight must equal the sum of item heights, which is why
        // removeItem subtracts the same value.
        if (this.items.contains(item) == false) {
            this.items.addElement(item);
            this.itemsHeight += item.getHeight();
        }
    }
    /** Removes an item from this menu screen. */

    public final void removeItem(final ButtonItem item) {
        if (this.items.contains(item)) {
            this.items.removeElement(item);
            this.itemsHeight -= item.getHeight();
        }
    }
    /** Clears all menu items from this menu. */

    public final void clearItems() {
        if (this.items != null) {
            this.items.removeAllElements();
            this.itemsHeight = 0;
            // Selection resets so it cannot point past the empty list.
            this.selectedIndex = 0;
        }
    }
    // Override

    public final boolean handleKey(final int key) {
        // Every key is consumed, including unhandled codes.
        int keyCode = key;
        switch (keyCode) {
            case -4: // pass the key to the selected item
                final ButtonItem item = (ButtonItem) this.items.elementAt(this.selectedIndex);

                item.handleKey(keyCode);
                return true;
            case -2: // next item
                if (this.selectedIndex < this.items.size() - 1) {
                    this.selectedIndex++;
                } else {
                    this.selectedIndex = 0;
                }
                AppState.getStateHandler().repaint();
                return true;
            case -1: // previous item
                if (this.selectedIndex > 0) {
                    this.selectedIndex--;
                } else {
                    this.selectedIndex = this.items.size() - 1;
                }
                AppState.getStateHandler().repaint();
                return true;
            case -3: // close the menu
                AppState.getStateHandler().removeComponent(this);
                return true;
        }
        return true;
    }

    /**
     * Only up and down repeat, and both wrap around.
     */
    public final boolean handleCommand(final int key) {
        switch (key) {
            case -2:
                if (this.selectedIndex < this.items.size() - 1) {
                    this.selectedIndex++;
                } else {
                    this.selectedIndex = 0;
                }
                AppState.getStateHandler().repaint();
                return true;
            case -1:
                if (this.selectedIndex > 0) {
                    this.selectedIndex--;
                } else {
                    this.selectedIndex = this.items.size() - 1;
                }
                AppState.getStateHandler().repaint();
                return true;
        }
        return true;
    }
    // Override

    protected final boolean onPointerPressed(final int x, final int y) {
        if (DrawUtil.hitTestLeft(this.getText(), x, y)) {
            // Pressed the selection text.
            this.activateItem();
            return true;
        }
        if (DrawUtil.hitTestRight(this.getText(), x, y)) {
            // Pressed the hint
            AppState.getStateHandler().removeComponent(this);
            return true;
        }
        // Any press outside the soft-key areas also closes the menu.
        AppState.getStateHandler().removeComponent(this);
        return true;
    }
    // Override

    protected final boolean handleDrag(final int x, final int y) {
        return true;
    }
    // Override

    public final boolean handlePointer(final int x, final int y) {
        // Must match the menuY formula in drawPage. Example: height 320, headerBottom 17,
        // itemsHeight 100, padding 9 and style 1 with defaultHeight 20 give 174.
        final int menuY = AppState.getStateHandler().height - DrawUtil.headerBottom
                - this.itemsHeight - itemPadding
                - AppState.defaultHeight * this.style;
        final int menuX = AppState.defaultHeight * this.style;
        final int softBarY = AppState.getStateHandler().height - DrawUtil.headerHeight;
        if (y >= softBarY) {
            //if Softbutton pressed
            this.onPointerPressed(x, y);
        } else if ((x <= menuX + AppState.defaultWidth ) && (x >= menuX) && (y > menuY) && (y < softBarY)) {
            //If menu items on menu area of screen are pressed
            int posY = y;
            boolean callActivate = false;
            ButtonItem item = null;
            final int previous = this.selectedIndex;
            // Find out the pressed item and select it
            while ((this.selectedIndex >= 0) && (this.selectedIndex < this.items.size())) {
                item = (ButtonItem) this.items.elementAt(this.selectedIndex);
                if (posY < item.getY()) {
                    this.selectedIndex--;
                } else if (posY <= item.getY() + item.getHeight()) {
                    callActivate = true;
                    break;
                } else {
                    this.selectedIndex++;
                }
            }
            if (callActivate) {
                this.activateItem();
            } else {
                // A press above the first or below the last item keeps the selection.
                this.selectedIndex = previous;
            }
        } else if (x < AppState.getStateHandler().width - DrawUtil.getMargin()) {
            AppState.getStateHandler().removeComponent(this);
        }
        return true;
    }
    /** Paints this component onto the given surface. */

    public final void drawPage(final Graphics g, final int width, final int height) {
        final int menuY = height - DrawUtil.headerBottom - this.itemsHeight - itemPadding - AppState.defaultHeight * this.style;
        final int menuX = AppState.defaultHeight * this.style;

        //Draw box shadow
        g.setColor(0x000000);
        // A shadow and outline frame the item area with a 2-pixel white border, and a light
        // gradient fills it.
        g.drawRect(menuX + 1, menuY + 1, AppState.defaultWidth + 5, this.itemsHeight + 5);
        //Draw box outline
        g.setColor(0x676767);
        g.drawRect(menuX, menuY, AppState.defaultWidth + 7, this.itemsHeight + 7);
        //Draw right shadow line
        g.setColor(0xCCCCCC);
        g.drawLine(menuX + AppState.defaultWidth + 8, menuY + 2, menuX + AppState.defaultWidth + 8, menuY + this.itemsHeight + 7);

        g.setColor(0xFFFFFF);
        g.fillRect(menuX + 2, menuY + 2, AppState.defaultWidth + 4, this.itemsHeight + 4);

        DrawUtil.drawBarLight(g, menuX + 3, menuY + 3, AppState.defaultWidth, this.itemsHeight);

        final int count = this.items.size();
        int currentHeight = 0;
        for (int i = 0; i < count; i++) {
            final ButtonItem item = (ButtonItem) this.items.elementAt(i);
            // Positions are stored for the pointer search in handlePointer.
            item.setX(menuX + 4);
            item.setY(menuY + 5 + currentHeight);
            if (this.selectedIndex == i) {
                item.paint(g, menuX + 4, menuY + 5 + currentHeight, true);
            } else {
                item.paint(g, menuX + 4, menuY + 5 + currentHeight, false);
            }
            currentHeight += item.getHeight();
        }
    }

    private void activateItem() {

        final ButtonItem item = (ButtonItem) this.items.elementAt(this.selectedIndex);
        //If not a navigation command remove all menus
        if (item instanceof NavigationCommand == false) {
            // Walks from the top down so removals do not shift entries still to be checked. Every
            // stacked MenuScreen is closed before the item fires.
            for (int i = AppState.getStateHandler().size() - 1; i > -1; i--) {
                if (AppState.getStateHandler().getComponent(i) instanceof MenuScreen) {
                    AppState.getStateHandler().removeComponent(AppState.getStateHandler().getComponent(i));
                }
            }
            AppState.getStateHandler().repaint();
        }
        // NavigationCommand items fire with menus left open.
        item.fire();
    }
    // Override

    public final boolean handleLeftSoftKey() {
        this.activateItem();
        return true;
    }

    public final void resetSelection() {
        this.selectedIndex = 0;
    }

    public final void onAttach() {
        resetSelection();
    }
    // Override

    public final boolean handleRightSoftKey() {
        AppState.getStateHandler().removeComponent(this);
        return true;
    }
    // Override

    public final boolean handleFire() {
        this.activateItem();
        return true;
    }
    // Override

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }
    /** Arranges the menu items left (0) or right (1). */
    private int style;
    private int itemsHeight;
    private int selectedIndex;
    /** List of menu items */
    private Vector items = new Vector();
    /**
     * Shared by drawPage and handlePointer, which must agree.
     */
    private static int itemPadding = 9;
}

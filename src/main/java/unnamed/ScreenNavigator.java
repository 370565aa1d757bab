/*
 * Tabbed container: each addScreen call puts a tab label on the TabBar and a ChatScreen at the
 * same position, and selected indexes both. handleKey switches between tab-bar focus (navigating
 * true, selectedDetail -1) and content focus (navigating false, selectedDetail 0) with keys -1 and
 * -2. Key -4 moves to the next tab only in tab-bar focus, and key -3 moves to the previous tab
 * only in content focus. Each tab change shows the matching screen through the AppState handler.
 */
package unnamed;

import java.util.Vector;

public class ScreenNavigator extends ItemListPage
{
    private Vector screens;
    /**
     * Index of the current tab, as returned by TabBar; it is 0 until a tab key changes it.
     */
    private int selected;
    /**
     * True while focus is on the tab bar, which is when selectedDetail is -1.
     */
    private boolean navigating;
    private TabBar tabBar;

    public ScreenNavigator() {
        super();
        this.tabBar = new TabBar();
        this.screens = new Vector();
        this.navigating = true;
    }

    public final void showSelected() {
        this.showScreen(this.selected);
    }

    public final void addScreen(final TextItem textItem, final ChatScreen chatScreen) {
        this.tabBar.addTab(textItem);
        this.screens.addElement(chatScreen);
    }

    /**
     * With no screens it only repaints; otherwise the screen at index is shown with this navigator
     * passed as the second argument.
     */
    private void showScreen(final int index) {
        if (!this.screens.isEmpty()) {
            AppState.getStateHandler().showScreen((ChatScreen) this.screens.elementAt(index), this);
        }
        AppState.getStateHandler().repaint();
    }

    public final boolean handleKey(final int keyCode) {
        switch (keyCode) {
            case -4:
                if (!this.navigating || this.selectedDetail != -1) {
                    break;
                }
                this.selected = this.tabBar.nextTab();
                this.showScreen(this.selected);
                break;
            case -3:
                if (!this.navigating && this.selectedDetail == 0) {
                    this.selected = this.tabBar.previousTab();
                    this.showScreen(this.selected);
                    break;
                }
                break;
            case -1:
                if (!this.navigating && this.selectedDetail == 0) {
                    this.selectedDetail = -1;
                    this.navigating = !this.navigating;
                    break;
                }
                break;
            case -2:
                if (this.navigating && this.selectedDetail == -1) {
                    this.selectedDetail = 0;
                    this.navigating = !this.navigating;
                    break;
                }
                break;
        }
        // Every key, handled or not, is reported as consumed.
        return true;
    }
}

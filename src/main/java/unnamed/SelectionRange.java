/*
 * View item for a run of entries: setIndex records where the run starts and how long it is. show
 * submits the FormRequest with its indicator settings enabled, or resets it when there is no first
 * indicator.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public final class SelectionRange
extends ViewItem {
    private FormRequest screen;
    private SettingItem firstIndicator;
    private SettingItem secondIndicator;

    public SelectionRange(FormRequest formRequest, SettingItem firstIndicator, SettingItem secondIndicator) {
        this.screen = formRequest;
        this.firstIndicator = firstIndicator;
        this.secondIndicator = secondIndicator;
        this.index = -1;
        this.count = 0;
    }

    /**
     * Does nothing until setIndex has been called. An index past the vector's end makes elementAt
     * throw, and the exception is printed.
     */
    public final void populate(OffsetGraphics graphics, Vector vector) {
        if (this.count <= 0) {
            return;
        }
        try {
            if (this.secondIndicator == null) {
                for (int offset = 0; offset < this.count; offset++) {
                    vector.elementAt(this.index + offset);
                }
                graphics.setStrokeStyle(0);
            }
        }
        catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            arrayIndexOutOfBoundsException.printStackTrace();
        }
    }

    public final void show(BrowserScreen browserScreen, Displayable displayable) {
        if (this.screen == null) {
            return;
        }
        // The indicators are enabled just before submit and disabled again right after it.
        if (this.firstIndicator != null) {
            this.firstIndicator.setEnabled(true);
            if (this.secondIndicator != null) {
                this.secondIndicator.setEnabled(true);
            }
            this.screen.submit(browserScreen);
            this.firstIndicator.setEnabled(false);
            if (this.secondIndicator != null) {
                this.secondIndicator.setEnabled(false);
            }
        } else {
            this.screen.reset();
        }
    }

    /**
     * Only the first call sets index, and each call adds one to count. Example: setIndex(5), then
     * 9, then 2 leaves index 5 and count 3.
     */
    public final void setIndex(int n) {
        if (this.count++ == 0) {
            this.index = n;
        }
    }
}

/*
 * Checkbox setting whose checked state lives in the inherited enabled field; reset restores the
 * state given at construction.
 */
package unnamed;

public final class CheckItem extends SettingItem
{
    /**
     * Set once in the constructor; setChecked leaves it unchanged.
     */
    private boolean initialValue;

    public CheckItem(final String title, final String value, final boolean enabled) {
        super(title, value, enabled);
        this.initialValue = enabled;
    }

    public final void setChecked(final boolean enabled) {
        this.enabled = enabled;
    }

    public final void reset() {
        this.enabled = this.initialValue;
    }
}

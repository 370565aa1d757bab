/*
 * Exclusive setting: setChecked(true) calls the listener's deselectOthers with this item, and
 * reset reapplies the constructor's state through setChecked, so resetting an item to checked
 * calls it as well.
 */
package unnamed;

public final class RadioItem extends SettingItem {
  private boolean initialChecked;
  private FormRequest listener;
  
  public RadioItem(FormRequest listener, String title, String value, boolean checked) {
    super(title, value, checked);
    this.listener = listener;
    initialChecked = checked;
  }
  
  public final void setChecked(boolean state) {
    super.enabled = state;
    
    if (super.enabled && listener != null) {
      listener.deselectOthers(this);
    }
  }

  public final void reset() {
    setChecked(initialChecked);
  }
}

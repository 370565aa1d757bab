/*
 * Holds a setting's title, its current value and the default that reset restores, plus the enabled
 * and fixed flags.
 */
package unnamed;

public class SettingItem {
  private String title;
  private String defaultValue;
  private String value;
  boolean enabled;
  private boolean fixed;
  
  public SettingItem(String label, String defaultValue, boolean checked) {
    title = label;
    this.defaultValue = defaultValue;
    value = this.defaultValue;
    enabled = checked;
    fixed = false;
  }
  
  /**
   * Unlike the other constructor, this one always starts the item enabled and marks it fixed.
   */
  public SettingItem(String label, String defaultValue, boolean checked, boolean group) {
    title = label;
    this.defaultValue = defaultValue;
    value = this.defaultValue;
    enabled = true;
    fixed = true;
  }
  
  public final String getTitle() {
    if (title == null) {
      return "";
    } else {
      return title;
    }
  }
  
  public String getValue() {
    if (value == null) {
      return "";
    }
    return value;
  }
  
  /**
   * Rejects null; when no default exists yet, the first value set also becomes the default, so
   * reset later returns to it.
   */
  public final void setValue(String text) {
    if (text == null) {
      throw new NullPointerException();
    }
    if (defaultValue == null) {
      defaultValue = text;
    }
    value = text;
  }
  
  public final void setEnabled(boolean checked) {
    enabled = checked;
  }
  
  public final boolean isActive() {
    // An item is active only when it is both enabled and titled.
    if (enabled && title != null) {
      return true;
    }
    return false;
  }
  
  public void reset() {
    value = defaultValue;
  }
  
  public final boolean isFixed() {
    return fixed;
  }
}

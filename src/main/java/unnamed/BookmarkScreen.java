/*
 * Form screen with two single-line text fields, a title and a URL, which callers prefill and read
 * back through the setters and getters; its OK and Cancel labels come from Localizer.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

public final class BookmarkScreen extends ChatScreen {
  private TextInputItem titleField;
  private TextInputItem urlField;
  
  public BookmarkScreen() {
    setTitle(Localizer.localize("New Bookmark"));
    setText(Localizer.localize("OK"));
    setHint(Localizer.localize("Cancel"));
    
    // Both fields accept up to 1024 characters and use the screen's inherited font; the URL field
    // uses the TextField.URL input constraint.
    titleField = new TextInputItem(Localizer.localize("Title"), null, 1024, TextField.ANY, 1, font);
    addItem(titleField);
    urlField = new TextInputItem(Localizer.localize("URL"), null, 1024, TextField.URL, 1, font);
    addItem(urlField);
  }

  /**
   * Returns the title field's text; getUrl returns the URL field's text.
   */
  public final String getBookmarkTitle() {
    return titleField.getText();
  }

  public final String getUrl() {
    return urlField.getText();
  }
  
  public final void clearState() {
    // Returns the selection to the first detail entry.
    selectedDetail = 0;
  }
  
  public final boolean handleBack() {
    goBack();
    return false;
  }

  public final void setBookmarkTitle(String bookmarkTitle) {
    titleField.setText(bookmarkTitle);
  }

  public final void setUrl(String bookmarkUrl) {
    urlField.setText(bookmarkUrl);
  }
}

/*
 * Laid-out run of text for the page view. It paints either as colored text, with a highlight when
 * selected, or as a boxed button. Its size comes from the font: the width of the string, widened
 * by 12 for buttons, and the font height. On activation a set listener runs first; otherwise a
 * non-empty address is shown in AppResources.rssScreen.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import com.raltador.AppResources;

public final class LinkTextItem extends BaseLayoutItem {
  private String text;
  private Font font;
  private int color;
  private String url;
  /** Drawn as a button: a form's submit or button label. */
  private boolean boxed;

  public LinkTextItem(String value, int x, int y, Font font, int color) {
    this(value, null, x, y, font, color);
  }

  public LinkTextItem(String value, int x, int y, Font font, int color, boolean boxed) {
    this(value, null, x, y, font, color);
    this.boxed = boxed;
    if (boxed) {
      // The button frame needs extra room. Example: text 40 pixels wide gives an item 52 wide.
      this.width += 12;
    }
  }

  private LinkTextItem(String value, String link, int x, int y, Font font, int color) {
    super(x, y);
    this.text = value;
    this.url = null;
    this.font = font;
    this.color = color;
    // Size is measured from the font once, at construction.
    this.width = font.stringWidth(value);
    this.height = font.getHeight();
  }

  public final void paint(OffsetGraphics g, boolean selected) {
    // 設定繪圖的顏色與字型等
    int savedColor = g.getColor();
    g.setFont(this.font);
    if (boxed) {
      // Buttons return early with the selected state passed to the button drawing, so the color
      // restore below does not run for them.
      DrawUtil.drawButton(g, this.text, this.x, this.y, this.width, this.height, selected);
      return;
    }
    if (selected) {
      g.setColor(0xFCE25E);
      // A selected item gets a filled highlight starting one pixel right of x, with black text;
      // the previous color is restored after drawing.
      g.fillRect(this.x + 1, this.y, this.getWidth() + 1, getHeight());
      g.setColor(0x000000);
    } else {
      g.setColor(this.color);
    }

    // 繪制字串
    g.drawString(this.text, this.x + 2, this.y, 0);

    // 恢復繪圖顏色
    g.setColor(savedColor);
  }

  public final boolean isFocusable() {
    // Only items with a non-empty address count as focusable.
    if (this.url != null && !"".equals(this.url)) {
      return true;
    }
    return false;
  }

  public final boolean activate(ChatScreen chatScreen) {
    // A set listener takes precedence over the address and reports the item as activated.
    if(listener != null){
      listener.execute();
      return true;
    }else if (this.url != null && !"".equals(this.url)) {
      AppState.getStateHandler().show(AppResources.rssScreen, chatScreen);
      ((MainMenuScreen) AppResources.rssScreen).navigate(this.url, false);
      return true;
    }
    return false;
  }
}

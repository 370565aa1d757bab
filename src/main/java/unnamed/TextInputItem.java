/*
 * A form item that draws a labelled text field, optionally with an icon, and edits its text in a
 * separate full-screen TextBox. activate builds and shows the TextBox and remembers the
 * displayable that was current; commandAction, called for OK or Cancel, stores the text on OK and
 * returns to that displayable. The constructor fixes the item's height from the label, line count
 * and icon, and paint lays out the same parts within it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public final class TextInputItem extends BaseLayoutItem implements CommandListener {
  private String label;
  private String text;
  private int rowHeight;
  private TextBox textBox;
  private int maxLength;
  private int constraints;
  private Displayable previous;
  private Font font;
  private int lineHeight;
  private Image icon;
  
  private TextInputItem(Image icon, String label, String defaultValue, int maxLength, int constraints,
      int numLines, Font font, int fixedWidth) {
    this.font = font;
    
    if (this.font == null) {
      this.font = DrawUtil.plainFont;
    }
    lineHeight = this.font.getHeight();
    
    this.label = label;
    if (this.label != null) {
      // A label adds a row of one font height plus 4 pixels of padding above the field.
      super.height += this.font.getHeight() + 2 * 2;
    }
    this.maxLength = maxLength;
    this.constraints = constraints;

    // A negative line count becomes 1; a count of 0 is kept, and setText then raises the row to
    // one font height plus 4.
    if (numLines < 0) {
      numLines = 1;
    }
    // E.g. one line of a 16-pixel font gives a 22-pixel row; an icon taller than that raises the
    // row to the icon height plus 6.
    rowHeight = numLines * lineHeight + 2 * 3;

    this.icon = icon;
    if (this.icon != null && rowHeight < this.icon.getHeight() + 2 * 3) {
      rowHeight = this.icon.getHeight() + 2 * 3;
    }

    setText(defaultValue);
    super.height += rowHeight + 2;
    // The width is fixed here; the public constructors pass the state handler's width minus
    // DrawUtil's margin.
    super.width = fixedWidth;
  }
  
  public TextInputItem(String label, String defaultValue, int maxLength, int constraints, int numLines, Font font) {
    this(null, label, defaultValue, 1024, constraints, 1, font, AppState.getStateHandler().getWidth() - DrawUtil.getMargin());
  }
  
  public TextInputItem(Image icon, String label, String defaultValue, int maxLength, int constraints,
      int numLines, Font font) {
    this(icon, label, defaultValue, 1024, constraints, numLines, font, AppState.getStateHandler().getWidth() - DrawUtil.getMargin());
  }
  
  public final void setText(String value) {
    text = value;

    if (text == null) {
      text = "";
    }
    if (rowHeight < font.getHeight() + 2 * 2) {
      rowHeight = font.getHeight() + 2 * 2;
    }
  }
  
  public final void commandAction(Command command, Displayable screen) {
    // OK copies the edited string back before returning; Cancel returns to the same displayable
    // and leaves the text unchanged.
    if (command.getCommandType() == Command.OK) {
      setText(textBox.getString());
      AppState.show(previous);
    } else if (command.getCommandType() == Command.CANCEL) {
      AppState.show(previous);
    }
  }
  
  public final boolean activate(ChatScreen owner) {
    // Each activation builds a new TextBox, seeded with the current text and the stored length
    // limit and input constraints.
    textBox = new TextBox(Localizer.localize("Input Text"), text, maxLength, constraints);
    
    textBox.addCommand(new Command(Localizer.localize("OK"), Command.OK, 0));
    textBox.addCommand(new Command(Localizer.localize("Cancel"), Command.CANCEL, 0));
    textBox.setCommandListener(this);
    
    // Recorded before switching screens so that commandAction can return to it.
    previous = AppState.getCurrent();
    AppState.show(textBox);
    return true;
  }

  public final String getText() {
    return text;
  }
  
  public final void paint(OffsetGraphics target, boolean active) {
    int clipX = target.getClipLeft();
    int clipY = target.getClipTop();
    int clipWidth = target.getClipWidth();
    int clipHeight = target.getClipHeight();

    target.setColor(0x000000);

    int lineX = x + 2;
    int lineY = y;

    if (label != null) {
      // The label is drawn before the item's font is set, so it uses whatever font the graphics
      // already had.
      target.drawString(label, lineX + 2, lineY + 2, 0);
      lineY += lineHeight + 2;
    }

    if (font != null) {
      target.setFont(font);
    }
    target.setColor(0xdddddd);
    // The grey frame sits inset within the row; when the item is active, an orange frame is drawn
    // around the whole row outside it.
    target.drawRect(lineX + 4, lineY + 2, super.width - 4 * 2, rowHeight - 2 * 2);
    
    if (active) {
      target.setColor(0xffa002);
      target.drawRect(lineX + 2, lineY, super.width - 2 * 2, rowHeight);
    }
    target.setColor(0x000000);

    int iconWidth = 0;
    // Clips to the field row so wrapped text stops at the row's edge; the clip saved at the start
    // is restored at the end.
    target.setClip(lineX, lineY, super.width, rowHeight - 2 * 2);

    if (icon != null) {
      target.drawImage(icon, lineX + 6, lineY + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
      lineX += icon.getWidth() + 2;
      iconWidth = icon.getWidth() + 2;
    }

    if (text != null) {
      // The wrap width leaves 10 pixels of padding plus the icon, e.g. a width of 200 with a
      // 16-pixel icon wraps at 172.
      TextUtil.drawWrappedText(target, text, super.width - 2 * 5 - iconWidth, lineX + 6, lineY + 4, lineHeight);
    }
    target.setClip(clipX, clipY, clipWidth, clipHeight);
  }
}

/*
 * Edits one SettingItem's value in a full-screen TextBox. show seeds the box with the setting's
 * current value and remembers the background displayable; commandAction writes the text back on OK
 * only, then returns to that background and drops both references.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextPrompt extends ViewItem implements CommandListener {
  private SettingItem setting;
  private int maxLength;
  private int inputMode;
  private TextBox textBox;
  private Displayable previous;
  
  public TextPrompt(SettingItem item, int index, int maxLen, int mode) {
    setting = item;
    super.index = index;
    maxLength = maxLen;
    inputMode = mode;
    super.count = 1;
  }

  public final SettingItem getSetting() {
    return setting;
  }

  public final void populate(OffsetGraphics target, Vector lines) {
    
  }

  public final void commandAction(Command command, Displayable screen) {
    if (command.getCommandType() == Command.OK) {
      setting.setValue(textBox.getString());
    }
    // Runs for OK and Cancel alike; clearing both references means the next show builds a new box.
    AppState.show(previous);
    previous = null;
    textBox = null;
  }

  public final void show(BrowserScreen handler, Displayable background) {
    String value = setting.getValue();
    
    // A non-positive limit is replaced by 1024 and kept in the field for later calls.
    if (maxLength <= 0) {
      maxLength = 1024;
    }
    
    textBox = new TextBox(null, null, maxLength, inputMode);
    textBox.setString(value);
    textBox.addCommand(new Command(Localizer.localize("OK"), Command.OK, 1));
    textBox.addCommand(new Command(Localizer.localize("Cancel"), Command.CANCEL, 69));
    textBox.setCommandListener(this);
    previous = background;
    AppState.show(textBox);
  }
}

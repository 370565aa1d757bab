package unnamed;

import javax.microedition.lcdui.Displayable;

final class DismissAction2
  implements Action
{
  DismissAction2(MainMenu menu)
  {
  }

  /**
   * Holds no state, so every call has the same effect.
   */
  public final void perform() {
    AppState.show((Displayable)null);
  }
}

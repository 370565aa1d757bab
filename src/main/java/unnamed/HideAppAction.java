/*
 * Calls AppState.show with null and ignores the menu it is built with.
 */
package unnamed;

final class HideAppAction
  implements Action
{
  HideAppAction(MainMenu menu)
  {
  }

  public final void execute() {
    AppState.show(null);
  }
}

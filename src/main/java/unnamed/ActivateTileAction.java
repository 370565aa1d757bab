/*
 * Action whose execute forwards to the MainMenu peer's activate method.
 */
package unnamed;

final class ActivateTileAction implements Action {
  private MainMenu peer;
  
  ActivateTileAction(MainMenu page) {
    peer = page;
  }

  public final void execute() {
    peer.activate();
  }
}

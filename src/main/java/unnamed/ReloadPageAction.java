package unnamed;

final class ReloadPageAction implements Action {
  private MainMenu peer;
  
  ReloadPageAction(MainMenu page) {
    peer = page;
  }

  /**
   * Delegates entirely to the peer's activate.
   */
  public final void execute() {
    peer.activate();
  }
}

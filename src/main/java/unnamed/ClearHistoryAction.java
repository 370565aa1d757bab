package unnamed;

/**
 * Action that starts a {@link ClearThread} for the history screen.
 */
final class ClearHistoryAction implements Action {
  private HistoryScreen target;

  ClearHistoryAction(HistoryScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    // Each execution starts a new ClearThread; repeated runs may overlap.
    HistoryScreen _owner = target;
    (new ClearThread(_owner)).start();
  }
}

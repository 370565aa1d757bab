package unnamed;

/**
 * "Enter" on the history menu: opens the selected entry.
 */
final class ForwardAction implements Action {
  private HistoryScreen target;

  ForwardAction(HistoryScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    HistoryScreen.openSelectedEntry(target);
  }
}

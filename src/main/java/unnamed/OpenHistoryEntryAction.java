package unnamed;

/**
 * "Enter" on the history menu: opens the selected entry.
 */
final class OpenHistoryEntryAction implements Action {
  private HistoryScreen target;

  OpenHistoryEntryAction(HistoryScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    HistoryScreen.openSelectedEntry(target);
  }
}

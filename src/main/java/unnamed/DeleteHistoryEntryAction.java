package unnamed;

/**
 * Action that starts a {@link DeleteHistoryEntryThread} for the history screen.
 */
final class DeleteHistoryEntryAction implements Action {
  private HistoryScreen target;

  DeleteHistoryEntryAction(HistoryScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    // Each execution starts a new DeleteHistoryEntryThread; repeated runs may overlap.
    HistoryScreen _owner = target;
    (new DeleteHistoryEntryThread(_owner)).start();
  }
}

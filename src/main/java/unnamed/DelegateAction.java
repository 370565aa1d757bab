package unnamed;

/**
 * Action that calls {@link HistoryScreen#goBack()}.
 */
final class DelegateAction implements Action {
  private HistoryScreen target;

  DelegateAction(HistoryScreen target) {
    this.target = target;
  }

  public final void execute() {
    // Goes back on the history screen instance given at construction time.
    target.goBack();
  }
}

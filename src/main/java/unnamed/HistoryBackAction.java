/*
 * Executing calls goBack on the history screen given at construction.
 */
package unnamed;

/**
 * Action that calls {@link HistoryScreen#goBack()}.
 */
final class HistoryBackAction implements Action {
  private HistoryScreen target;

  HistoryBackAction(HistoryScreen target) {
    this.target = target;
  }

  public final void execute() {
    target.goBack();
  }
}

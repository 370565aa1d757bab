package unnamed;

/**
 * Action that bookmarks the page shown in the browser under its address and title.
 */
final class ForwardAction2 implements Action {
  private MainMenuScreen target;

  ForwardAction2(MainMenuScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    // The address and title are read at execution time, not at construction.
    target.fetchInBackground(target.getUrl(), target.subtitle);
  }
}

package unnamed;

/**
 * Action that navigates the main menu using its current text and title.
 */
final class ForwardAction2 implements Action {
  private MainMenuScreen target;

  ForwardAction2(MainMenuScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    // Text and title are read at execution time, not at construction.
    target.navigate(target.getText(), target.getTitle());
  }
}

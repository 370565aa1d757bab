package unnamed;

/**
 * Action that calls {@link MediaPlayerScreen#closeStore()}.
 */
final class PersistAction implements Action {
  private MediaPlayerScreen target;

  PersistAction(MediaPlayerScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    // Calls closeStore on the media player screen given at construction.
    target.closeStore();
  }
}

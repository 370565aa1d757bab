package unnamed;

/**
 * Action that calls {@link MediaPlayerScreen#save()}.
 */
final class PersistAction implements Action {
  private MediaPlayerScreen target;

  PersistAction(MediaPlayerScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    // Calls save on the media player screen given at construction.
    target.save();
  }
}

package unnamed;

/**
 * Action that calls {@code play()} on the media player's playback task.
 */
final class StartPlaybackAction implements Action {
  private MediaPlayerScreen target;

  StartPlaybackAction(MediaPlayerScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    // Fetches the playback task at execution time, so the current task is used.
    MediaPlayerScreen.getPlaybackTask(target).play();
  }
}

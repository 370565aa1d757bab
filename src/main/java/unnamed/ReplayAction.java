package unnamed;

/**
 * Action that calls {@code replay()} on the media player's playback task.
 */
final class ReplayAction implements Action {
  private MediaPlayerScreen target;

  ReplayAction(MediaPlayerScreen owner) {
    this.target = owner;
  }

  public final void execute() {
    // Fetches the playback task at execution time, then replays it.
    MediaPlayerScreen.getPlaybackTask(target).replay();
  }
}

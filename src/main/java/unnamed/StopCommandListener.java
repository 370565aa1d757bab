package unnamed;

final class StopCommandListener implements Action {
    private MediaPlayerScreen screen;

    StopCommandListener(MediaPlayerScreen mediaPlayerScreen) {
        this.screen = mediaPlayerScreen;
    }

    /**
     * Stops the player through the playback worker, off the UI thread.
     */
    public final void execute() {
        MediaPlayerScreen.getPlaybackTask(this.screen).pauseWork();
    }
}

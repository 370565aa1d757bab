package unnamed;

final class StopCommandListener implements Action {
    private MediaPlayerScreen screen;

    StopCommandListener(MediaPlayerScreen mediaPlayerScreen) {
        this.screen = mediaPlayerScreen;
    }

    /**
     * Pauses the playback worker rather than the player itself.
     */
    public final void onStop() {
        MediaPlayerScreen.getPlaybackTask(this.screen).pauseWork();
    }
}

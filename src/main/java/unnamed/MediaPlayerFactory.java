package unnamed;

public final class MediaPlayerFactory {

    // returns null when the media API is not available
    public static MediaPlayerScreen createPlayer() {
        try {
            // The three media classes are probed first, so a device lacking any of them yields
            // null instead of failing inside MediaPlayerScreen. Catching Throwable also covers
            // class loading errors.
            Class.forName("javax.microedition.media.Manager");
            Class.forName("javax.microedition.media.Player");
            Class.forName("javax.microedition.media.PlayerListener");
            return (MediaPlayerScreen) Class.forName("unnamed.MediaPlayerScreen").newInstance();
        }
        catch(Throwable t) {
            return null;
        }
    }
}

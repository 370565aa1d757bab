/*
 * Plays audio or video through the Mobile Media API from an http address or an application
 * resource. open records the address and splits its file name, and play pushes the screen and
 * starts playbackTask, a WorkerThread built on this screen. loadMedia downloads an http body whole
 * into buffer before creating the player, so save can write the same bytes, then builds the
 * command menu and starts playback. The static helpers take the screen as an argument so the
 * action classes made in the constructor can reach its private player and worker.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import com.raltador.AppResources;

public class MediaPlayerScreen
extends ChatScreen
implements PlayerListener {
    private Player player;
    private WorkerThread playbackTask;
    /**
     * True once loadMedia has finished loading without an exception; while a player still exists,
     * it lets a later call skip the download.
     */
    private boolean loaded;
    private String url;
    private String mimeType;
    private HttpConnection connection;
    private InputStream inputStream;
    private DataInputStream dataStream;
    /**
     * Filled only by an http download, and save does nothing while it is null.
     */
    private ByteArrayOutputStream buffer;
    private VideoControl videoControl;
    private VolumeControl volumeControl;
    private ButtonItem stopCommand;
    private ButtonItem replayCommand;
    private ButtonItem startCommand;
    private ButtonItem saveCommand;
    private ButtonItem backMainCommand;
    /**
     * Together with extension, this is the name save writes to; it stays "file" when open finds no
     * slash past index 0.
     */
    private String baseName = "file";
    private String extension = "";

    public MediaPlayerScreen() {
        this.playbackTask = new WorkerThread(this);
        this.setHint(Localizer.localize("Back"));
        this.setTitle(new StringBuffer().append("Pocketdesk").append(Localizer.localize("Player")).toString());
        this.stopCommand = new ButtonItem(Localizer.localize("Stop"));
        this.stopCommand.setBackAction(new StopCommandListener(this));
        this.replayCommand = new ButtonItem(Localizer.localize("Replay"));
        this.replayCommand.setBackAction(new ReplayAction(this));
        this.startCommand = new ButtonItem(Localizer.localize("Start"));
        this.startCommand.setBackAction(new StartPlaybackAction(this));
        this.saveCommand = new ButtonItem(Localizer.localize("Save"));
        this.saveCommand.setBackAction(new PersistAction(this));
        this.backMainCommand = new ButtonItem(Localizer.localize("BackMain"));
        this.backMainCommand.setBackAction(new ShowHomeAction(this));
    }

    /**
     * Splits the last path segment at its last dot. Example: "/media/song.mp3" gives baseName
     * "song" and extension ".mp3". With no dot, or a dot at index 0, the whole segment becomes
     * baseName and the earlier extension stays. A slash found only at index 0, as in "/song.mp3",
     * changes neither field.
     */
    public final void open(String string, BaseItem baseItem, Item item) {
        this.url = string;
        int slashIndex = this.url.lastIndexOf('/');
        if (slashIndex > 0) {
            this.baseName = this.url.substring(slashIndex + 1, this.url.length());
            int dotIndex = this.baseName.lastIndexOf('.');
            if (dotIndex > 0) {
                this.extension = this.baseName.substring(dotIndex, this.baseName.length());
                this.baseName = this.baseName.substring(0, dotIndex);
            }
        }
        this.parent = baseItem;
    }

    /**
     * The screen is pushed only when open was given a parent; the worker starts either way.
     */
    public final void play() {
        if (this.parent != null) {
            AppState.getStateHandler().pushChild(this, this.parent);
        }
        this.playbackTask.start();
    }

    /**
     * Hides the loading view and releases the player before leaving, so playback does not go on
     * behind the previous screen.
     */
    public final boolean handleBack() {
        this.hideLoading();
        this.releasePlayer();
        this.goBack();
        return true;
    }

    /**
     * A null or empty content type returns with no player, and loadMedia then closes the stream.
     * prefetch already realizes an unrealized player, so the realize call after it has no effect.
     */
    private void startPlayer(InputStream inputStream, String contentType) throws IOException, MediaException {
        if (contentType == null || "".equals(contentType)) {
            return;
        }
        this.player = Manager.createPlayer(inputStream, contentType);
        this.player.addPlayerListener(this);
        this.player.prefetch();
        this.player.realize();
        String lowerType = contentType;
        // 1 = audio, 2 = video, 0 = other
        int mediaKind = 0;
        if (lowerType != null && !"".equals(lowerType)) {
            lowerType = lowerType.toLowerCase();
            int audioIndex = lowerType.indexOf("audio");
            int videoIndex = lowerType.indexOf("video");
            // audio is tested first, so a type naming both counts as audio; "video/3gpp" gives 2.
            mediaKind = audioIndex > -1 ? 1 : (videoIndex > -1 ? 2 : 0);
        }
        if (mediaKind == 1) {
            this.volumeControl = (VolumeControl)((Controllable)this.player).getControl("VolumeControl");
            // 100 is the top of VolumeControl's 0–100 scale.
            if (this.volumeControl != null) this.volumeControl.setLevel(100);
        } else if (mediaKind == 2) {
            this.videoControl = (VideoControl)((Controllable)this.player).getControl("VideoControl");
            this.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, AppState.getCanvas());
            int width = this.videoControl.getSourceWidth();
            System.out.println(width);
            int height = this.videoControl.getSourceHeight();
            System.out.println(height);
            int maxWidth = AppState.getCanvas().getWidth();
            int maxHeight = AppState.getCanvas().getHeight();
            // Each side is clamped on its own, then the picture is centred. Example: a 320x240
            // source on a 240x320 canvas is shown at 240x240 from (0, 40).
            if (width > maxWidth) {
                width = maxWidth;
            }
            if (height > maxHeight) {
                height = maxHeight;
            }
            int x = (maxWidth - width) / 2;
            int y = (maxHeight - height) / 2;
            this.videoControl.setDisplayLocation(x, y);
            this.videoControl.setDisplaySize(width, height);
            // The video is made visible only when the screen was opened with a parent.
            if (this.parent != null) {
                this.videoControl.setVisible(true);
            }
        }
    }

    /**
     * Stops the worker before closing the player. Clearing the field makes later calls do nothing
     * and makes the next loadMedia load again.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.playbackTask.stopWork();
            this.player.close();
            this.player = null;
        }
    }

    /**
     * Request properties can only be set before the response is read, so this must run before
     * getType on each new connection.
     */
    private void configureConnection() throws IOException {
        this.connection.setRequestMethod("GET");
        this.connection.setRequestProperty("Accept", "*/*");
        this.connection.setRequestProperty("Connection", "close");
        this.connection.setRequestProperty("X-Wap-Proxy-Set-Cookie", "none");
    }

    /**
     * Player events are not acted on.
     */
    public void playerUpdate(Player player, String string, Object object) {
    }

    /**
     * Pauses the worker, then hands the downloaded bytes to a file store under baseName plus
     * extension, such as "song.mp3".
     */
    public final void save() {
        if (this.buffer != null) {
            this.playbackTask.pauseWork();
            FileBrowser fileStore = FileConnectionSupport.createFileStore();
            fileStore.startSave(new StringBuffer().append(this.baseName).append(this.extension).toString(), this.buffer.toByteArray(), this.self());
        }
    }

    /**
     * Static so the action classes can stop the private player. Without a player it does nothing,
     * and a MediaException is only printed.
     */
    static void stopPlayer(MediaPlayerScreen mediaPlayerScreen) {
        if (mediaPlayerScreen.player != null) {
            try {
                mediaPlayerScreen.player.stop();
            }
            catch (MediaException mediaException) {
                mediaException.printStackTrace();
            }
        }
    }

    /**
     * Same rules as stopPlayer; start continues from where the player was stopped.
     */
    static void startPlayback(MediaPlayerScreen mediaPlayerScreen) {
        if (mediaPlayerScreen.player != null) {
            try {
                mediaPlayerScreen.player.start();
            }
            catch (MediaException mediaException) {
                mediaException.printStackTrace();
            }
        }
    }

    /**
     * Loads again only when not loaded or when the player is gone, so replaying an existing player
     * skips the download. The finally block runs even after the return below, hiding the loading
     * view and closing inputStream unless a player took it.
     */
    static void loadMedia(MediaPlayerScreen screen) {
        try {
            if (!screen.loaded || screen.player == null) {
                try {
                    // Cleared first so that any failure below leaves the screen marked as not
                    // loaded.
                    screen.loaded = false;
                    String url = screen.url;
                    // 1 = http download, 2 = local resource
                    int source = -1;
                    if (url != null && !"".equals(url)) {
                        String lowerUrl = url.toLowerCase();
                        if (lowerUrl.startsWith("http://")) {
                            source = 1;
                        } else if (lowerUrl.startsWith("file://") || lowerUrl.startsWith("/")) {
                            source = 2;
                        }
                    }
                    if (source == 1) {
                        screen.showLoading();
                        screen.showMessage(Localizer.localize("Downloading file..."));
                        screen.connection = (HttpConnection)Connector.open(screen.url);
                        screen.configureConnection();
                        screen.mimeType = screen.connection.getType();
                        if (screen.mimeType != null && (screen.mimeType = screen.mimeType.toLowerCase()).indexOf("text/vnd.wap.wml") > -1) {
                            // a WML page came back; open the connection again
                            screen.connection.close();
                            screen.connection = (HttpConnection)Connector.open(screen.url);
                            screen.configureConnection();
                            screen.mimeType = screen.connection.getType();
                        }
                        String contentType = screen.mimeType;
                        // The save extension follows the type: "audio/mpeg" gives ".mp3", any type
                        // ending in "wav" gives ".wav", and other types keep the extension open
                        // took from the address.
                        if (!TextUtil.isEmpty(contentType)) {
                            if ("audio/mpeg".equalsIgnoreCase(contentType)) {
                                screen.extension = ".mp3";
                            } else if (contentType.endsWith("wav")) {
                                screen.extension = ".wav";
                            }
                        }
                        screen.dataStream = screen.connection.openDataInputStream();
                        // Reads in 10240-byte chunks until read returns -1, so the whole body is
                        // in memory before playing.
                        byte[] chunk = new byte[10240];
                        int read = 0;
                        screen.buffer = new ByteArrayOutputStream();
                        while ((read = screen.dataStream.read(chunk)) >= 0) {
                            screen.buffer.write(chunk, 0, read);
                        }
                        screen.dataStream.close();
                        screen.connection.close();
                        // The player reads the in-memory copy, which is why the connection can be
                        // closed first.
                        screen.inputStream = new ByteArrayInputStream(screen.buffer.toByteArray());
                        screen.startPlayer(screen.inputStream, screen.mimeType);
                    } else if (source == 2) {
                        // Local resources bring no content type here: MP3 and WAV take it from
                        // the address's extension, as a download takes the extension from the
                        // type. Others keep whatever an earlier load left, and null gives no player.
                        if (url.toLowerCase().endsWith(".mp3")) {
                            screen.mimeType = "audio/mpeg";
                        } else if (url.toLowerCase().endsWith(".wav")) {
                            screen.mimeType = "audio/x-wav";
                        }
                        // The address is used as a resource name. getResourceAsStream gives null
                        // when nothing matches, and createPlayer rejects a null stream with an
                        // exception that is caught below.
                        screen.inputStream = screen.getClass().getResourceAsStream(screen.url);
                        screen.startPlayer(screen.inputStream, screen.mimeType);
                    }
                    screen.loaded = true;
                }
                catch (Exception exception) {
                    // Reports through the shared dictScreen, drops any player and closes a
                    // download the failure left open. The code below then finds no player and
                    // leaves through finally.
                    AppResources.dictScreen.showMessage(exception.getMessage());
                    screen.loaded = false;
                    exception.printStackTrace();
                    screen.releasePlayer();
                    try {
                        if (screen.dataStream != null) {
                            screen.dataStream.close();
                        }
                        if (screen.connection != null) {
                            screen.connection.close();
                        }
                    }
                    catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                }
            }
            if (screen.player != null) {
                int state = screen.player.getState();
                // Each step moves the player on toward PREFETCHED before start.
                if (state == Player.CLOSED) {
                    screen.player.prefetch();
                } else if (state == Player.UNREALIZED) {
                    screen.player.realize();
                } else if (state == Player.REALIZED) {
                    screen.player.prefetch();
                }
                // The menu is rebuilt on every load, and Save is offered only where file access is
                // supported.
                screen.clearMenu();
                screen.setText(Localizer.localize("Menu"));
                screen.addCommand(screen.stopCommand);
                screen.addCommand(screen.startCommand);
                screen.addCommand(screen.replayCommand);
                if (FileConnectionSupport.isFileSupported()) {
                    screen.addCommand(screen.saveCommand);
                }
                screen.addCommand(screen.backMainCommand);
                AppState.getStateHandler().update();
                // start prefetches first if the state steps above left the player short of
                // PREFETCHED.
                screen.player.start();
                return;
            }
        }
        catch (Exception exception) {
            // Failures in the state steps, the menu or start end up here; releasing the player
            // lets finally close the stream.
            exception.printStackTrace();
            AppResources.dictScreen.showMessage(exception.getMessage());
            screen.releasePlayer();
            return;
        }
        finally {
            screen.hideLoading();
            AppState.getStateHandler().update();
            // A player reads its stream while it plays, and closing the player releases it.
            if (screen.inputStream != null && screen.player == null) {
                try {
                    screen.inputStream.close();
                }
                catch (IOException iOException) {
                    iOException.printStackTrace();
                }
            }
        }
    }

    /**
     * Lets the action classes reach the worker, as StopCommandListener does to pause it.
     */
    static WorkerThread getPlaybackTask(MediaPlayerScreen mediaPlayerScreen) {
        return mediaPlayerScreen.playbackTask;
    }
}

package unnamed;

import java.util.Vector;

/**
 * Runs the media player's commands off the UI thread, each on a new Thread(this). Not a Thread
 * subclass.
 */
final class WorkerThread implements Runnable {
    private static final int LOAD = 0;
    private static final int REPLAY = 1;
    private static final int START = 2;
    private static final int PAUSE = 3;

    private final MediaPlayerScreen screen;
    private final Vector commands = new Vector();
    private volatile boolean stopped;

    WorkerThread(MediaPlayerScreen screen) {
        this.screen = screen;
    }

    /**
     * First open: downloads, then plays.
     */
    final void start() {
        this.post(LOAD);
    }

    /**
     * Stops the player, then plays again. An existing player is not downloaded again.
     */
    final void replay() {
        this.post(REPLAY);
    }

    final void play() {
        this.post(START);
    }

    final void pauseWork() {
        this.post(PAUSE);
    }

    /**
     * A command not yet run does nothing afterwards.
     */
    final void stopWork() {
        this.stopped = true;
    }

    private void post(int command) {
        this.commands.addElement(new Integer(command));
        new Thread(this).start();
    }

    public final void run() {
        int command;
        synchronized (this.commands) {
            command = ((Integer)this.commands.elementAt(0)).intValue();
            this.commands.removeElementAt(0);
        }
        if (this.stopped) {
            return;
        }
        if (command == LOAD) {
            MediaPlayerScreen.loadMedia(this.screen);
        } else if (command == REPLAY) {
            MediaPlayerScreen.stopPlayer(this.screen);
            MediaPlayerScreen.loadMedia(this.screen);
        } else if (command == START) {
            MediaPlayerScreen.startPlayback(this.screen);
        } else if (command == PAUSE) {
            MediaPlayerScreen.stopPlayer(this.screen);
        }
    }
}

// Stand-in for a sound card, which this machine lacks. Registered through
// META-INF/services/javax.sound.sampled.spi.MixerProvider, it offers one silent mixer whose
// lines are Clips (the emulator's sampled-audio player) and SourceDataLines (the software MIDI
// synthesizer). Nothing is heard: a clip runs on a timer for its length and reports START and
// STOP; a data line takes written bytes at about the pace they would play.
package sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers one mixer whose getLine returns a NullLine acting as a Clip or a SourceDataLine,
 * depending on the requested Line.Info, and no sound is produced. A clip only times itself: start
 * and loop schedule a TimerTask on the shared daemon TIMER for the remaining frames, unless
 * looping continuously, and that task marks the clip stopped and fires STOP. A data line only
 * paces writes: write sleeps while more than one buffer of audio is queued, and due tracks when it
 * would all have played.
 */
public class NullMixerProvider extends MixerProvider {
  static final Mixer.Info INFO = new Mixer.Info("Null mixer", "stand-in", "silent mixer", "1") {};
  static final Mixer MIXER = new NullMixer();
  static final Timer TIMER = new Timer("null-audio", true);

  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {INFO};
  }

  public Mixer getMixer(Mixer.Info info) {
    if (info != null && info != INFO) {
      throw new IllegalArgumentException("not this provider's mixer: " + info);
    }
    return MIXER;
  }

  /** The one mixer: makes silent Clips and SourceDataLines. */
  static class NullMixer implements Mixer {
    public Mixer.Info getMixerInfo() {
      return INFO;
    }

    public Line.Info[] getSourceLineInfo() {
      return new Line.Info[] {new Line.Info(Clip.class), new Line.Info(SourceDataLine.class)};
    }

    public Line.Info[] getTargetLineInfo() {
      return new Line.Info[0];
    }

    public Line.Info[] getSourceLineInfo(Line.Info info) {
      return isLineSupported(info) ? new Line.Info[] {info} : new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info) {
      return new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info info) {
      return info.getLineClass() == Clip.class || info.getLineClass() == SourceDataLine.class;
    }

    public Line getLine(Line.Info info) {
      if (!isLineSupported(info)) {
        throw new IllegalArgumentException("unsupported line: " + info);
      }
      return new NullLine(info);
    }

    public int getMaxLines(Line.Info info) {
      return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    /**
     * Always empty here, whereas the Mixer interface has this return the source lines currently
     * open on the mixer.
     */
    public Line[] getSourceLines() {
      return new Line[0];
    }

    public Line[] getTargetLines() {
      return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
      throw new IllegalArgumentException("no synchronization");
    }

    public void unsynchronize(Line[] lines) {}

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
      return false;
    }

    public Line.Info getLineInfo() {
      return new Line.Info(Mixer.class);
    }

    public void open() {}

    public void close() {}

    /**
     * Stays true even after close, unlike the Line contract, under which a closed mixer reports
     * false.
     */
    public boolean isOpen() {
      return true;
    }

    public Control[] getControls() {
      return new Control[0];
    }

    public boolean isControlSupported(Control.Type type) {
      return false;
    }

    public Control getControl(Control.Type type) {
      throw new IllegalArgumentException("no controls");
    }

    public void addLineListener(LineListener listener) {}

    public void removeLineListener(LineListener listener) {}
  }

  /** A silent line: a Clip or a SourceDataLine, as it was asked for. */
  static class NullLine implements Clip, SourceDataLine {
    private final Line.Info info;
    private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();
    private AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
    private int bufferSize;
    private boolean open;
    private boolean running;
    private long frames;      // clip length in frames
    private long pos;         // clip: frame position when last started or stopped
    private long startNanos;  // clip: when it was last started
    private int loops;        // clip: extra passes, or LOOP_CONTINUOUSLY
    private TimerTask task;   // clip: ends the run
    private long written;     // data line: frames written
    private long due;         // data line: when the written bytes would have played out

    NullLine(Line.Info info) {
      this.info = info;
    }

    private boolean isClip() {
      return info.getLineClass() == Clip.class;
    }

    private int frameSize() {
      return Math.max(1, format.getFrameSize());
    }

    private float rate() {
      return format.getFrameRate() > 0 ? format.getFrameRate() : 8000f;
    }

    private long nanos(long frameCount) {
      return (long) (frameCount * 1e9 / rate());
    }

    private void fire(LineEvent.Type type) {
      LineEvent e = new LineEvent(this, type, getLongFramePosition());
      for (LineListener l : listeners) {
        l.update(e);
      }
    }

    // --- Line

    public Line.Info getLineInfo() {
      return info;
    }

    public void open() {
      open(format, AudioSystem.NOT_SPECIFIED);
    }

    public void close() {
      stop();
      synchronized (this) {
        if (!open) {
          return;
        }
        open = false;
      }
      fire(LineEvent.Type.CLOSE);
    }

    public synchronized boolean isOpen() {
      return open;
    }

    public Control[] getControls() {
      return new Control[0];
    }

    public boolean isControlSupported(Control.Type type) {
      return false;
    }

    public Control getControl(Control.Type type) {
      throw new IllegalArgumentException("no controls");
    }

    public void addLineListener(LineListener listener) {
      listeners.add(listener);
    }

    public void removeLineListener(LineListener listener) {
      listeners.remove(listener);
    }

    // --- SourceDataLine

    public void open(AudioFormat f) {
      open(f, AudioSystem.NOT_SPECIFIED);
    }

    public void open(AudioFormat f, int size) {
      synchronized (this) {
        if (open) {
          return;
        }
        format = f;
        bufferSize = size > 0 ? size : (int) (rate() / 2) * frameSize();
        open = true;
        pos = 0;
        written = 0;
      }
      fire(LineEvent.Type.OPEN);
    }

    public int write(byte[] b, int off, int len) {
      long wait;
      synchronized (this) {
        long now = System.nanoTime();
        due = Math.max(due, now) + nanos(len / frameSize());
        written += len / frameSize();
        wait = due - now - nanos(bufferSize / frameSize());
      }
      if (wait > 0) {
        try {
          Thread.sleep(wait / 1000000, (int) (wait % 1000000));
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
      return len;
    }

    private synchronized long queuedFrames() {
      return Math.max(0, (due - System.nanoTime())) * (long) rate() / 1000000000L;
    }

    // --- DataLine

    public void drain() {
      long wait = nanos(queuedFrames());
      if (wait > 0) {
        try {
          Thread.sleep(wait / 1000000 + 1);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }

    public synchronized void flush() {
      due = 0;
    }

    public void start() {
      synchronized (this) {
        if (!open || running) {
          return;
        }
        running = true;
        if (isClip()) {
          schedule();
        }
      }
      fire(LineEvent.Type.START);
    }

    public void stop() {
      synchronized (this) {
        if (!running) {
          return;
        }
        pos = getLongFramePosition();
        running = false;
        loops = 0;
        if (task != null) {
          task.cancel();
          task = null;
        }
      }
      fire(LineEvent.Type.STOP);
    }

    public synchronized boolean isRunning() {
      return running;
    }

    public synchronized boolean isActive() {
      return running;
    }

    public AudioFormat getFormat() {
      return format;
    }

    public int getBufferSize() {
      return bufferSize;
    }

    public int available() {
      return (int) Math.max(0, bufferSize - queuedFrames() * frameSize());
    }

    public int getFramePosition() {
      return (int) getLongFramePosition();
    }

    public synchronized long getLongFramePosition() {
      if (!isClip()) {
        return Math.max(0, written - queuedFrames());
      }
      if (!running) {
        return pos;
      }
      long p = pos + (long) ((System.nanoTime() - startNanos) * rate() / 1e9);
      return loops == 0 || frames == 0 ? Math.min(p, frames) : p % frames;
    }

    public long getMicrosecondPosition() {
      return (long) (getLongFramePosition() * 1e6 / rate());
    }

    public float getLevel() {
      return AudioSystem.NOT_SPECIFIED;
    }

    // --- Clip

    public void open(AudioFormat f, byte[] data, int offset, int length) {
      // The data bytes are never read and may be null; only length sets the frame count, whereas a
      // real Clip loads the audio itself.
      if (isOpen()) {
        throw new IllegalStateException("clip already open");
      }
      open(f, length);
      synchronized (this) {
        frames = length / frameSize();
      }
    }

    public void open(AudioInputStream stream) throws IOException {
      byte[] buf = new byte[8192];
      int length = 0;
      for (int n; (n = stream.read(buf)) > 0; ) {
        length += n;
      }
      open(stream.getFormat(), null, 0, length);
    }

    public int getFrameLength() {
      return (int) frames;
    }

    public long getMicrosecondLength() {
      return (long) (frames * 1e6 / rate());
    }

    public synchronized void setFramePosition(int frame) {
      pos = Math.max(0, Math.min(frame, frames));
      if (running) {
        schedule();
      }
    }

    public void setMicrosecondPosition(long microseconds) {
      setFramePosition((int) (microseconds * rate() / 1e6));
    }

    /**
     * Ignored in this stub, so loops always cover the whole clip, whereas Clip loops between the
     * given start and end frames.
     */
    public void setLoopPoints(int start, int end) {}

    public void loop(int count) {
      synchronized (this) {
        if (running) {
          pos = getLongFramePosition();
          loops = count;
          schedule();
          return;
        }
        loops = count;
      }
      start();
    }

    /** Times the end of the current run from pos; called with the lock held. */
    private void schedule() {
      startNanos = System.nanoTime();
      if (task != null) {
        task.cancel();
        task = null;
      }
      if (loops == LOOP_CONTINUOUSLY) {
        return;
      }
      task = new TimerTask() {
        public void run() {
          synchronized (NullLine.this) {
            if (task != this) {
              return;
            }
            task = null;
            running = false;
            loops = 0;
            pos = frames;
          }
          fire(LineEvent.Type.STOP);
        }
      };
      TIMER.schedule(task, nanos(frames - pos + (long) loops * frames) / 1000000);
    }
  }
}

// Stand-in for the handset's MMAPI video control, which the emulator's media jar lacks.
// Only the members the app calls.
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

public interface VideoControl extends javax.microedition.media.Control {
  int USE_DIRECT_VIDEO = 1;

  Object initDisplayMode(int mode, Object arg);

  int getSourceWidth();

  int getSourceHeight();

  void setDisplayLocation(int x, int y);

  void setDisplaySize(int width, int height) throws MediaException;

  void setVisible(boolean visible);
}

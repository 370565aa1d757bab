/*
 * Full-screen start-up canvas that draws a centred splash image on white, with a spinner and a
 * localized caption near the bottom. The LoadingView started in the constructor drives the
 * spinner. refresh drops the image and stops the spinner.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends MainCanvas
{
  private Image splash;
  private int width;
  private int height;
  private LoadingView spinner;
  private Image splashImage = null;

  public SplashScreen()
  {
    super.setFullScreenMode(true);
      try {
        splashImage = Image.createImage("/splash.png");
        
      }
      catch (IOException localIOException) {
        localIOException.printStackTrace();
      }
    
    if (splashImage != null) {
      splash = splashImage;
      repaint(0, 0, width, height);
    }
    width = getWidth();
    height = getHeight();
    spinner = new LoadingView(this);
    spinner.start();
  }

  protected final void paint(Graphics g) {
    // 16777215 is 0xFFFFFF, white, for the background, and 0 is black for the text.
    g.setColor(16777215);
    g.fillRect(0, 0, width, height);
    g.setColor(0);
    if (splash != null) g.drawImage(splash, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
    g.setFont(DrawUtil.plainFont);
    // A 24 by 24 spinner is centred horizontally (x = width / 2 - 12) and placed 48 pixels above
    // the caption's font-height offset from the bottom.
    spinner.drawSpinner(g, width / 2 - 12, height - DrawUtil.fontHeight - 48, 24, 24);
    g.drawString(Localizer.localize("Init..."), width / 2, height - DrawUtil.fontHeight, Graphics.HCENTER | Graphics.BASELINE);
  }

  public final void refresh()
  {
    splash = null;
    spinner.stop();
  }
}

/*
 * Holds process-wide settings and shared screen references for the MIDlet in static fields. init
 * must run first with the running MIDlet. It captures the Display that show and getCurrent rely
 * on, reads the service address from the serviceURL application property with a built-in fallback,
 * records color support and builds the User-Agent string. The state handler and canvas are plain
 * static slots that other classes set and read, so they hold null until someone stores them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class AppState {
  // 獲取平台名稱
  private static String platformName = System.getProperty("microedition.platform");
  // 應用名稱
  private static String appName = "";
  // 應用版本
  public static String appVersion = "";
  // 顏色數
  public static int colorCount;
  // User-Agent
  public static String userAgent = "";
  // 是否彩色
  public static boolean isColor;

  // 獲取顯示對象
  private static Display display;
  /**
   * Starts null; getStateHandler and getScreen both return this same reference.
   */
  private static ComponentStack stateHandler = null;

  static {
    new AppState();
  }

  public static int defaultWidth = 100;
  public static int defaultHeight = 40;

  public static String serviceUrl;

  private static StackCanvas canvas = null;

  public static void init(MIDlet midlet) {
    // 獲取顯示對象
    display = Display.getDisplay(midlet);
    // 讀取服務URL
    serviceUrl = midlet.getAppProperty("serviceURL");
    // A missing or empty property falls back to the built-in service address.
    if (serviceUrl == null || "".equals(serviceUrl)) {
      serviceUrl = "http://www.browserservice.example/BrowserService/Browser";
    }

    colorCount = display.numColors();
    isColor = display.isColor();

    // When the platform property is absent, userAgent, appName and appVersion all stay empty,
    // because they are only read inside this branch.
    if (platformName != null) {
      StringBuffer sb = new StringBuffer();
      appName = midlet.getAppProperty("MIDlet-Name");
      if (appName == null || "".equals(appName)) {
        appName = "MiniBrowser";
      }
      sb.append(appName).append("/");
      appVersion = midlet.getAppProperty("MIDlet-Version");
      if (appVersion == null || "".equals(appVersion)) {
        appVersion = "2.1.0";
      }
      sb.append(appVersion).append(' ');
      sb.append(platformName);
      // Example: name MiniBrowser, version 2.1.0 and platform P give "MiniBrowser/2.1.0 P".
      userAgent = sb.toString();
    }
  }
  
  /**
   * 轉移到顯示內容
   * 
   * @param displayable 顯示內容
   */
  public static void show(Displayable displayable) {
    // Canvases are switched to full-screen mode before being shown; any other displayable is shown
    // as it is.
    if (displayable instanceof Canvas) {
      ((Canvas) displayable).setFullScreenMode(true);
    }
    // Relies on init having stored display first.
    display.setCurrent(displayable);
  }

  public static Displayable getCurrent() {
    return display.getCurrent();
  }

  public static ComponentStack getStateHandler() {
    return stateHandler;
  }

  public static ComponentStack getScreen() {
    return stateHandler;
  }

  public static void setStateHandler(ComponentStack stateHandler) {
    AppState.stateHandler = stateHandler;
  }

  public static StackCanvas getCanvas() {
    return canvas;
  }

  public static void setCanvas(StackCanvas canvas) {
    AppState.canvas = canvas;
  }
}

/*
 * Holds app-wide static state: the Display, the current Session and LocalStore, and device and app
 * values read once in init. init must run before show or getCurrent, because display stays null
 * until then. Session and local store stay null until their setters run.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Static Application Context
 */
public final class AppContext
{
    /**
     * Read once when the class loads. When the platform reports none, init returns before building
     * the user agent, so appName, appVersion and userAgent stay empty.
     */
    private static String platformName = System.getProperty( "microedition.platform" );
	private static String appName;
	public static String appVersion;
	public static int colorCount;
	public static String userAgent;
	public static boolean isColor;
	private static Display display;
	private static Session session;
	public static int defaultWidth;
	public static int defaultHeight;
	public static String serviceUrl;
	private static LocalStore localStore;

	static
	{
		new AppContext();
	    appName = "";
		appVersion = "";
		userAgent = "";
		session = null;
		defaultWidth = 100;
	    defaultHeight = 40;
	    localStore = null;
	}

	public static void init( MIDlet midlet )
	{
		display =  Display.getDisplay(midlet);
		// A missing or empty serviceURL property falls back to a fixed default.
		if ((serviceUrl = midlet.getAppProperty("serviceURL")) == null || "".equals (serviceUrl))
		    serviceUrl = "http://www.service.example:8080/BrowserService/Browser";
		colorCount = display.numColors();
	    isColor = display.isColor();
	    if (platformName == null) return;
	    // Builds name/version, then a space, then the platform. For example, with both app
	    // properties absent and platform X it gives "WebBrowser/2.1.0 X".
	    StringBuffer sb = new StringBuffer();
	    if ((appName = midlet.getAppProperty("MIDlet-Name")) == null || "".equals (appName))
		    appName = "WebBrowser";
	    sb.append (appName);
	    sb.append ("/");
	    if ((appVersion = midlet.getAppProperty("MIDlet-Version")) == null || "".equals (appVersion))
		    appVersion = "2.1.0";
        sb.append (appVersion);	    
        sb.append (' ');
        sb.append (platformName);
	    userAgent = sb.toString();
	 }

	 public static void show(Displayable d)
	 {
		 // A Canvas is switched to full screen before it becomes current.
		 if (d instanceof Canvas)
		     ((Canvas)d).setFullScreenMode (true);
	     display.setCurrent (d);
	 }

	 public static Displayable getCurrent()
	 {
		return display.getCurrent();
	 }

	 public static Session getSession()
	 {
	     return session;
	 }
	 
	 public static void setSession(Session session)
	 {
		 AppContext.session = session;
	 }

	 public static LocalStore getLocalStore()
	 {
	     return localStore;
	 }
	 
	 public static void setLocalStore(LocalStore localStore)
	 {
		 AppContext.localStore = localStore;
	 }
}

package phone;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import proxy.BrowserService;

/**
 * Boots the packaged MIDlet (target/*.jad) in the headless emulator, with file-backed record
 * stores and the JSR-75 file system under a temporary home, and reaches its classes through the
 * MIDlet's own class loader.
 */
public final class Phone {
	public static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3,
			RIGHT = -4;
	public static File home;
	public final Object midlet;
	public final ClassLoader loader;

	private Phone(Object midlet) {
		this.midlet = midlet;
		this.loader = midlet.getClass().getClassLoader();
	}

	/** Starts the MIDlet; the same home keeps the record stores of an earlier start. */
	public static Phone boot() throws Exception {
		if (home == null) {
			home = Files.createTempDirectory("phone").toFile();
			new File(home, ".microemulator/filesystem/root1").mkdirs();
		}
		System.setProperty("user.home", home.getPath());
		System.setProperty("sms.log", new File(home, "sms-sent.txt").getPath());
		File[] jad = new File("target").listFiles((d, n) -> n.endsWith(".jad"));
		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem",
				jad[0].toURI().toString() });
		Phone p = new Phone(waitFor(() -> {
			Object m = MIDletBridge.getCurrentMIDlet();
			return m != before && m != null && m.getClass().getName().startsWith("com.raltador") ? m : null;
		}));
		p.waitFor(() -> p.current() != null && p.current() == p.res("homeScreen") ? true : null);
		return p;
	}

	public interface Check {
		Object get() throws Exception;
	}

	/** Polls until the check gives a non-null value, for at most ten seconds. */
	public static Object waitFor(Check c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		Throwable last = null;
		while (System.currentTimeMillis() < end) {
			try {
				Object o = c.get();
				if (o != null) {
					return o;
				}
			} catch (Exception e) {
				last = e;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out", last);
	}

	public Class<?> type(String name) throws Exception {
		return loader.loadClass(name);
	}

	/** The ComponentStack that gets every key. */
	public Object stack() throws Exception {
		return call(type("unnamed.AppState"), "getStateHandler");
	}

	public Object current() throws Exception {
		return call(stack(), "getCurrent");
	}

	/** The component on top of the stack (an open menu or panel, else the page). */
	public Object top() throws Exception {
		Object s = stack();
		int n = (Integer) call(s, "size");
		return call(s, "getComponent", n - 1);
	}

	public Object res(String field) throws Exception {
		return get(type("com.raltador.AppResources"), field);
	}

	public void key(int code) throws Exception {
		call(stack(), "dispatchKey", code);
		Thread.sleep(30);
	}

	/** Waits until the browser shows the loaded page with this title. */
	public void loaded(String title) throws Exception {
		Object b = res("rssScreen");
		waitFor(() -> title.equals(get(b, "subtitle")) && "Done loading".equals(get(b, "status")) ? true : null);
	}

	/** Ends the MIDlet and starts it again on the same record stores. */
	public Phone restart() throws Exception {
		call(type("com.raltador.BaseMidlet"), "exitApp");
		return boot();
	}

	/** Opens the menu and fires the entry with this label, down the given path of sub-menus. */
	public void menu(String... labels) throws Exception {
		key(LEFT_SOFT);
		for (String label : labels) {
			Object menu = top();
			Vector<?> items = (Vector<?>) get(menu, "items");
			int i = 0;
			while (!label.equals(call(items.elementAt(i), "getText"))) {
				i++;
			}
			set(menu, "selectedIndex", i);
			key(FIRE);
		}
	}

	/** The text of the message panel on top. */
	public String message() throws Exception {
		return String.join("", (Vector<String>) get(get(top(), "content"), "lines"));
	}

	/** Types into the phone's text box on screen and presses its command with this label. */
	public void type(String text, String label) throws Exception {
		TextBox box = (TextBox) waitFor(() -> {
			Object d = Display.getDisplay((MIDlet) midlet).getCurrent();
			return d instanceof TextBox ? d : null;
		});
		box.setString(text);
		for (Object c : (Vector<?>) call(box, "getCommands")) {
			if (label.equals(((Command) c).getLabel())) {
				((CommandListener) call(box, "getCommandListener")).commandAction((Command) c, box);
			}
		}
		Thread.sleep(30);
	}

	/** Serves html through a new stand-in proxy, which the app then uses; returns its address. */
	public String serve(String html) throws Exception {
		HttpServer s = BrowserService.start(0);
		s.createContext("/page", ex -> {
			byte[] b = html.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		String base = "http://localhost:" + s.getAddress().getPort();
		set(type("unnamed.AppState"), "serviceUrl", base + "/BrowserService/Browser");
		return base + "/page";
	}

	/** Static members when target is a Class, else instance members, public or not. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(target instanceof Class ? null : target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target instanceof Class ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target instanceof Class ? null : target, value);
	}

	private static Field field(Object target, String name) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}

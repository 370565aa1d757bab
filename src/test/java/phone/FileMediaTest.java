/*
 * Checks saving downloads through the phone's file API and playing media, with one booted phone
 * shared by every test and a local HTTP server started once in boot. The server chooses the
 * content type by path prefix, sends the WAV for audio and DATA otherwise, and answers 404 under
 * /missing. download and media start from the browser as the stack's root, saver waits for the
 * FileBrowser screen, and pick, enter and create drive that screen by reflection while results are
 * checked on disk under root1.
 */
package phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.microedition.ImplFactory;

import com.sun.net.httpserver.HttpServer;

/** File saving (JSR-75) and the media player (JSR-135), with files served on loopback. */
public class FileMediaTest {
	/**
	 * The body of every non-audio answer, compared with what is saved to disk.
	 */
	static final byte[] DATA = { 1, 2, 3 };
	static Phone p;
	static Object browser;
	static File root;
	static String base;
	/**
	 * Written once in boot, then served for /wav/ and copied to disk by localMediaPlays.
	 */
	static ByteArrayOutputStream wav = new ByteArrayOutputStream();

	@BeforeClass
	public static void boot() throws Exception {
		p = Phone.boot();
		browser = p.res("rssScreen");
		// root1 of the emulator's file system under the home folder, where saved files and folders
		// are checked.
		root = new File(Phone.home, ".microemulator/filesystem/root1");
		// 16000 zero samples of 8-bit mono at 8000 Hz, two seconds of silence.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]),
				new AudioFormat(8000, 8, 1, true, false), 16000), AudioFileFormat.Type.WAVE, wav);
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			String type = path.startsWith("/wav/") ? "audio/x-wav"
					: path.startsWith("/mp4/") ? "video/mp4" : "application/octet-stream";
			byte[] body = type.startsWith("audio") ? wav.toByteArray() : DATA;
			x.getResponseHeaders().add("Content-Type", type);
			x.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		web.start();
		base = "http://127.0.0.1:" + web.getAddress().getPort();
	}

	/** With the file API: saved in the chosen folder, a clashing name gets a numbered suffix, back from the roots returns to the page. */
	@Test
	public void downloadIsSavedInTheChosenFolder() throws Exception {
		Object fb = download("/bin/d.bin", "d.bin");
		enter(fb, "root1/");
		p.menu("Save");
		waitFile("d.bin");
		assertArrayEquals(DATA, Files.readAllBytes(new File(root, "d.bin").toPath()));
		p.key(Phone.RIGHT_SOFT);
		p.menu("Save");
		// A second save of d.bin must not overwrite it: the wait looks for a d(n).bin entry while
		// the message screen is on top.
		Phone.waitFor(() -> p.top() == p.res("dictScreen")
				&& labels(fb).stream().anyMatch(n -> n.matches("d\\(\\d+\\)\\.bin")) ? true : null);
		p.key(Phone.RIGHT_SOFT);
		enter(fb, "..");
		pick(fb, "root1/");
		p.key(Phone.RIGHT_SOFT);
		assertSame(browser, p.current());
	}

	/** Without the file API, OK hands the address to the phone. */
	@Test
	public void downloadWithoutFileApiGoesToThePhone() throws Exception {
		List<String> said = new CopyOnWriteArrayList<>();
		// Collects the text of each emulator message, where the phone reports the address it was
		// handed.
		Message.addListener((level, title, text, e) -> said.add(text));
		// Clearing this property makes the app see no file API; the old value is restored because
		// later tests share the phone.
		String v = MIDletSystemProperties.clearProperty("microedition.io.file.FileConnection.version");
		try {
			Phone.call(p.stack(), "setRoot", browser);
			Phone.call(browser, "confirmDownload", base + "/bin/e.bin", "e.bin");
			p.key(Phone.LEFT_SOFT);
			Phone.waitFor(() -> said.stream().anyMatch(s -> s.endsWith(base + "/bin/e.bin")) ? true : null);
		} finally {
			MIDletSystemProperties.setProperty("microedition.io.file.FileConnection.version", v);
		}
	}

	/** Folders: a clashing name gets a numbered suffix, a non-empty one is not deleted; every listing closes its file connection. */
	@Test
	public void createFolderAndDeleteOnlyWhenEmpty() throws Exception {
		Object fb = download("/bin/f.bin", "f.bin");
		enter(fb, "root1/");
		create(fb, "box");
		// The second box clashes with the first and is created under a numbered name.
		create(fb, "box");
		Phone.waitFor(() -> labels(fb).stream().anyMatch(n -> n.matches("box\\(\\d+\\)/")) ? true : null);
		enter(fb, "box/");
		p.menu("Save");
		waitFile("box/f.bin");
		p.key(Phone.RIGHT_SOFT);
		enter(fb, "..");
		pick(fb, "box/");
		p.menu("Delete");
		// Deleting the non-empty box only shows a message, which RIGHT_SOFT closes; the file is
		// still there.
		Phone.waitFor(() -> p.top() == p.res("dictScreen") ? true : null);
		p.key(Phone.RIGHT_SOFT);
		assertTrue(new File(root, "box/f.bin").exists());
		enter(fb, "box/");
		pick(fb, "f.bin");
		p.menu("Delete");
		Phone.waitFor(() -> new File(root, "box/f.bin").exists() ? null : true);
		enter(fb, "..");
		pick(fb, "box/");
		p.menu("Delete");
		Phone.waitFor(() -> new File(root, "box").exists() ? null : true);
		// The emulator's list of open file connections must end empty once the listings are done.
		Phone.waitFor(() -> ((List<?>) Phone.get(ImplFactory.getCGFImplementation("file:///"), "openConnection"))
				.isEmpty() ? true : null);
	}

	/** A media link plays; Save names the file with the extension of the content type; back releases the player. */
	@Test
	public void mediaLinkPlaysOffersSaveAndBackReleases() throws Exception {
		Object screen = media(base + "/wav/tone");
		Object player = Phone.waitFor(() -> Phone.get(screen, "player"));
		// Media time above zero shows the tone is playing.
		Phone.waitFor(() -> (Long) Phone.call(player, "getMediaTime") > 0 ? true : null);
		p.menu("Save");
		Object fb = saver();
		// The address has no extension, so .wav comes from the audio/x-wav type.
		assertEquals("tone.wav", Phone.get(fb, "fileName"));
		p.key(Phone.RIGHT_SOFT);
		// Back from the saver returns to the player screen, and back again to the browser.
		assertSame(screen, p.current());
		p.key(Phone.RIGHT_SOFT);
		assertSame(browser, p.current());
		assertNull(Phone.get(screen, "player"));
	}

	/** A resource of the MIDlet plays, its type taken from the extension. */
	@Test
	public void localMediaPlays() throws Exception {
		File dir = Files.createTempDirectory("res").toFile();
		Files.write(new File(dir, "tone.wav").toPath(), wav.toByteArray());
		// Adding the folder to the MIDlet's class loader makes /tone.wav resolve as a resource.
		Phone.call(p.loader, "addURL", dir.toURI().toURL());
		Object screen = media("/tone.wav");
		Object player = Phone.waitFor(() -> Phone.get(screen, "player"));
		Phone.waitFor(() -> (Long) Phone.call(player, "getMediaTime") > 0 ? true : null);
		p.key(Phone.RIGHT_SOFT);
		assertSame(browser, p.current());
	}

	/** A failed download and an unsupported type show an error. */
	@Test
	public void mediaFailureShowsAnError() throws Exception {
		// /missing.wav fails with 404, while /mp4/clip.mp4 arrives as video/mp4 with three bytes
		// of data.
		for (String path : new String[] { "/missing.wav", "/mp4/clip.mp4" }) {
			Object screen = media(base + path);
			Phone.waitFor(() -> p.top() == p.res("dictScreen") ? true : null);
			assertNull(Phone.get(screen, "player"));
			// The first RIGHT_SOFT closes the error and the second leaves the media screen.
			p.key(Phone.RIGHT_SOFT);
			p.key(Phone.RIGHT_SOFT);
			assertSame(browser, p.current());
		}
	}

	/** Follows a media link (kind 2) on the browser page. */
	static Object media(String url) throws Exception {
		Phone.call(p.stack(), "setRoot", browser);
		Object link = p.type("unnamed.PageLink").getConstructor(String.class, byte.class)
				.newInstance(url, (byte) 2);
		Phone.call(link, "show", browser, null);
		// Returns whatever screen replaces the browser.
		return Phone.waitFor(() -> p.current() != browser ? p.current() : null);
	}

	/** Answers OK to the download question; the file saver opens at the roots. */
	static Object download(String path, String name) throws Exception {
		Phone.call(p.stack(), "setRoot", browser);
		Phone.call(browser, "confirmDownload", base + path, name);
		// LEFT_SOFT answers OK to the question that confirmDownload raised.
		p.key(Phone.LEFT_SOFT);
		return saver();
	}

	static Object saver() throws Exception {
		return Phone.waitFor(() -> p.current().getClass().getSimpleName().equals("FileBrowser") ? p.current() : null);
	}

	static void waitFile(String name) throws Exception {
		// The message screen on top with the file present marks a finished save.
		Phone.waitFor(() -> new File(root, name).exists() && p.top() == p.res("dictScreen") ? true : null);
	}

	static List<String> labels(Object fb) throws Exception {
		List<String> l = new ArrayList<>();
		for (Object item : (Vector<?>) Phone.get(fb, "items")) {
			// Only LabelItem rows are collected, as entry names are shown by those.
			if (item.getClass().getSimpleName().equals("LabelItem")) {
				l.add((String) Phone.call(item, "getText"));
			}
		}
		return l;
	}

	/** Moves the selection to the entry with this name, once it is listed. */
	static void pick(Object fb, String name) throws Exception {
		Phone.waitFor(() -> {
			Vector<?> details = (Vector<?>) Phone.get(fb, "detailItems");
			Vector<?> items = (Vector<?>) Phone.get(fb, "items");
			// detailItems are the selectable rows, each pointing at its item by getIndex, so the
			// selection is set to the row position i, not to the item's index.
			for (int i = 0; i < details.size(); i++) {
				Object item = items.elementAt((Integer) Phone.call(details.elementAt(i), "getIndex"));
				if (name.equals(Phone.call(item, "getText"))) {
					Phone.set(fb, "selectedDetail", i);
					return true;
				}
			}
			return null;
		});
	}

	static void enter(Object fb, String name) throws Exception {
		pick(fb, name);
		// The path object in use before FIRE is kept, and the wait ends once currentPath holds a
		// different one.
		Object path = Phone.get(fb, "currentPath");
		p.key(Phone.FIRE);
		Phone.waitFor(() -> Phone.get(fb, "currentPath") != path ? true : null);
	}

	static void create(Object fb, String name) throws Exception {
		p.menu("Create folder");
		// The new name is typed straight into the dialog's nameField before LEFT_SOFT confirms it.
		Phone.call(Phone.get(p.current(), "nameField"), "setText", name);
		p.key(Phone.LEFT_SOFT);
		saver();
	}
}

/*
 * Runs the browser against real HTTP: site boots the phone, starts BrowserService on a free port,
 * adds a handler for each test page and points the app's service and home addresses at that
 * server. The tests follow links with the back and reload keys, open every home tile, submit GET
 * and POST forms, meet a missing page, a download and a slow load, check where inline items sit on
 * a line, keep the session id over a second boot and inflate gzip read one byte at a time. One
 * test serves a hand-built page stream from its own server, and most checks read the app's fields
 * by reflection through Phone.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import proxy.BrowserService;

public class BrowserTest {
	private Phone p;
	private Object browser;
	private String base;

	/** Boots the app with a stand-in proxy that also serves the test pages; /echo answers its query or body as the title. */
	private void site(String... pages) throws Exception {
		p = Phone.boot();
		browser = p.res("rssScreen");
		HttpServer s = BrowserService.start(0);
		base = "http://localhost:" + s.getAddress().getPort();
		// Pages come as path and markup pairs; each path gets a handler that answers with that
		// markup.
		for (int i = 0; i < pages.length; i += 2) {
			String html = pages[i + 1];
			s.createContext(pages[i], ex -> {
				// q is the query for a GET and the request body for a POST, so /echo shows
				// whichever the form sent.
				String q = ex.getRequestURI().getRawQuery();
				if ("POST".equals(ex.getRequestMethod())) {
					q = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
				}
				// /slow waits three seconds before answering, long enough for errorDownload to
				// press Stop.
				if (ex.getRequestURI().getPath().equals("/slow")) {
					try { Thread.sleep(3000); } catch (InterruptedException e) { }
				}
				// The markup is a format string whose %s becomes the method and q, so /echo with
				// "<title>%s</title>" answers a GET of q=a with the title "GET q=a".
				byte[] b = String.format(html, ex.getRequestMethod() + " " + q).getBytes("UTF-8");
				// Empty markup means an image: the answer is a 4 by 2 PNG instead.
				if (html.isEmpty()) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
					b = png.toByteArray();
				}
				// Markup starting with < is sent as HTML, empty markup as PNG, and anything else,
				// such as "PK" for f.zip, as a zip, which the browser offers to download.
				ex.getResponseHeaders().set("Content-Type", html.startsWith("<") ? "text/html" : html.isEmpty() ? "image/png" : "application/zip");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
		}
		Phone.set(p.type("unnamed.AppState"), "serviceUrl", base + "/BrowserService/Browser");
		Phone.set(p.type("com.raltador.Settings"), "homeUrl", base + pages[0]);
		p.key(Phone.FIRE); // the Home tile
	}

	@Test
	public void linksBackReloadAndTheGrid() throws Exception {
		site("/a", "<title>A</title>Some <b>bold</b> text<br><a href='/b'>to b</a><img src='/i.png'>",
				"/b", "<title>B</title><a href='/a'>to a</a>", "/i.png", "");
		p.loaded("A");
		// the status reads "Done loading" as the last image starts to arrive, so its entry may come a little later
		Phone.waitFor(() -> ((java.util.Hashtable<?, ?>) Phone.get(browser, "images")).size() == 1 ? true : null);
		assertTrue(((java.util.Vector<?>) Phone.get(browser, "items")).stream()
				.anyMatch(i -> i.getClass().getName().equals("unnamed.ImageItem")));
		assertEquals(base + "/a", Phone.call(browser, "getUrl"));
		p.key(Phone.FIRE);
		p.loaded("B");
		// Key 2 goes back to A and key 8 reloads it.
		p.key('2');
		p.loaded("A");
		p.key('8');
		p.loaded("A");
		p.key(Phone.RIGHT_SOFT); // the reload put A on the stack once more
		p.key(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> p.current() == p.res("homeScreen") ? true : null);
	}

	@Test
	public void everyTileOpensItsScreenAndBackReturns() throws Exception {
		site("/h", "<title>H</title>");
		p.loaded("H");
		p.menu("Options", "History");
		assertSame(p.res("historyScreen"), p.current());
		p.key(Phone.RIGHT_SOFT);
		assertSame(browser, p.current());
		p.menu("BackMain");
		Object home = p.current();
		assertSame(p.res("homeScreen"), home);
		Phone.set(p.type("unnamed.AppState"), "serviceUrl", "http://localhost:1/BrowserService/Browser");
		int tiles = ((java.util.Vector<?>) Phone.get(home, "detailItems")).size();
		for (int i = 0; i < tiles; i++) {
			Phone.set(home, "selectedDetail", i);
			Phone.call(browser, "setUrl", (Object) null);
			p.key(Phone.FIRE);
			Object screen = p.current();
			// A tile passes if it leaves home; if it opens the browser, it must have set an
			// address, since setUrl(null) cleared it before the press.
			assertTrue(i + " " + screen, screen != home && (screen != browser || Phone.call(browser, "getUrl") != null));
			// Backs out at most three times, then requires the home screen.
			for (int k = 0; k < 3 && p.current() != home; k++) {
				p.key(Phone.RIGHT_SOFT);
			}
			assertSame(home, p.current());
		}
	}

	@Test
	public void formsSubmitTheEnteredValues() throws Exception {
		site("/form", "<title>F</title><form action='/echo'><input name='q' value='x'>"
				+ "<input type='checkbox' name='c'><input type='submit' value='Go'></form>"
				+ "<form action='/echo' method='post'><input name='r' value='y'><input type='submit' value='Post'></form>",
				"/echo", "<title>%s</title>");
		p.loaded("F");
		p.key(Phone.FIRE);
		p.type("hello world", "OK");
		p.key(Phone.RIGHT);
		p.key(Phone.FIRE);
		p.key(Phone.RIGHT);
		p.key(Phone.FIRE);
		// The typed text arrives form-encoded with + for the space, and the ticked checkbox as
		// c=on.
		p.loaded("GET q=hello+world&c=on");
		p.key('2');
		p.loaded("F");
		p.key(Phone.RIGHT);
		p.key(Phone.RIGHT);
		p.key(Phone.FIRE);
		// The second form posts its untouched value r=y in the body, which /echo reads in place of
		// the query.
		p.loaded("POST r=y");
	}

	@Test
	public void errorDownloadAndStop() throws Exception {
		site("/e", "<title>E</title><a href='/missing'>bad</a> <a href='/f.zip'>zip</a> <a href='/slow'>slow</a>",
				"/f.zip", "PK", "/slow", "<title>S</title>");
		p.loaded("E");
		p.key(Phone.FIRE);
		// /missing has no page of its own, and the browser shows a page titled Error.
		p.loaded("Error");
		p.key('2');
		p.loaded("E");
		p.key(Phone.RIGHT);
		p.key(Phone.FIRE);
		Phone.waitFor(() -> "Do you want to download f.zip?".equals(p.message()) ? true : null);
		// The dialog's confirm label reads Download; RIGHT_SOFT closes it and key 2 then returns
		// to E.
		assertEquals("Download", Phone.get(p.top(), "text"));
		p.key(Phone.RIGHT_SOFT);
		p.key('2');
		p.loaded("E");
		p.key(Phone.RIGHT);
		p.key(Phone.FIRE);
		// The status leaving "Done loading" shows the slow load has started.
		Phone.waitFor(() -> !"Done loading".equals(Phone.get(browser, "status")) ? true : null);
		p.key(Phone.RIGHT_SOFT); // Stop
		// Stop restores the status at once, before /slow has answered.
		assertSame("Done loading", Phone.get(browser, "status"));
		// Waits past the three-second delay of /slow; the answer that arrives after Stop must
		// leave the page empty.
		Thread.sleep(3500);
		assertTrue(((java.util.Vector<?>) Phone.get(browser, "items")).isEmpty());
	}

	/** A page stream from the proxy (PROTOCOL.md 3, 4): text, a button, text, an anchor "2", an anchor with no text, text. */
	@Test
	public void anchorsAndButtonsKeepTheLine() throws Exception {
		p = Phone.boot();
		browser = p.res("rssScreen");
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(page);
		// The stream is built item by item in the order the comment above lists, with texts in
		// DataOutputStream's UTF form.
		d.write(25); d.writeUTF("W"); d.write(24); d.writeUTF("ab");
		d.write(new byte[] { 64, 89, 3, 82 }); d.writeUTF("Go"); d.write(-1);
		d.write(24); d.writeUTF("cd"); d.write(17); d.write(24); d.writeUTF("2"); d.write(-17);
		d.write(17); d.write(-17); d.write(24); d.writeUTF("y"); d.write(26);
		// A plain HttpServer answers every request with the same reply, so this test needs no
		// BrowserService.
		HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		s.createContext("/", ex -> {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			// The reply wraps the page in a header that includes the page's address and its length
			// in bytes.
			o.writeInt(0); o.write(1); o.write(1); o.writeUTF("http://w/"); o.writeInt(page.size()); o.writeShort(0);
			page.writeTo(o);
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, b.size());
			b.writeTo(ex.getResponseBody());
			ex.close();
		});
		s.start();
		Phone.set(p.type("unnamed.AppState"), "serviceUrl", "http://localhost:" + s.getAddress().getPort() + "/");
		Phone.set(p.type("com.raltador.Settings"), "homeUrl", "http://w/");
		p.key(Phone.FIRE);
		p.loaded("W");
		java.util.Vector<?> items = (java.util.Vector<?>) Phone.get(browser, "items");
		// W, the first text, is the title and not an item, and the anchor with no text adds no
		// item.
		assertEquals(5, items.size()); // ab, Go, cd, 2, y
		int[] x = new int[5];
		for (int i = 0; i < 5; i++) {
			x[i] = (Integer) Phone.get(items.get(i), "x");
		}
		Object font = Phone.get(browser, "font");
		// A button takes its label's width, one space and 20 more, so cd starts that far right of
		// Go on the same line.
		int go = (Integer) Phone.call(font, "stringWidth", "Go") + (Integer) Phone.call(font, "charWidth", ' ') + 20;
		assertEquals(x[1] + go, x[2]);
		// y starts right where 2 ends, so the empty anchor takes no width.
		assertEquals(x[3] + (Integer) Phone.call(font, "stringWidth", "2"), x[4]);
	}

	@Test
	public void sessionCookieIsKeptAndSentAfterARestart() throws Exception {
		site("/s", "<title>S</title>");
		p.loaded("S");
		// The session cookie from the server's answer is kept as the client id.
		Object id = Phone.get(browser, "clientId");
		assertTrue(String.valueOf(id).startsWith("JSESSIONID="));
		site("/s", "<title>S</title>");
		// After a second boot the id is already back before any load, and the load that follows
		// keeps it.
		assertEquals(id, Phone.get(browser, "clientId"));
		p.loaded("S");
		assertEquals(id, Phone.get(browser, "clientId"));
	}

	@Test
	public void gzipAnswersInflate() throws Exception {
		p = Phone.boot();
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write("page stream, page stream, page stream".getBytes());
		}
		java.lang.reflect.Constructor<?> inflate = p.type("unnamed.InflateStream").getConstructors()[0];
		InputStream in = (InputStream) inflate.newInstance(new ByteArrayInputStream(gz.toByteArray()), 1024, 1, true);
		// A whole gzip member read in large chunks inflates to the original text.
		assertEquals("page stream, page stream, page stream", new String(in.readAllBytes()));
		// A source that hands out one byte a read, as a slow socket may; the last 100 bytes repeat from 8 KiB back.
		String text = new java.util.Random(4).ints(1200, 0, 100000).boxed().toList().toString();
		text += text.substring(0, 100);
		gz.reset();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write(text.getBytes());
		}
		in = (InputStream) inflate.newInstance(new ByteArrayInputStream(gz.toByteArray()) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		}, 1024, 1, true);
		// skip counts inflated bytes, dropping the first 10.
		assertEquals(10, in.skip(10));
		byte[] rest = new byte[text.length() - 10];
		// readFully needs every remaining byte, so the output must match the text after its first
		// 10 characters, the repeated tail included.
		new DataInputStream(in).readFully(rest);
		assertEquals(text.substring(10), new String(rest));
	}
}

/*
 * Checks the browsing history both through the app's screens, across a restart, and through
 * HistoryStore called directly.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HistoryTest {
	private static int rows(Phone p) throws Exception {
		// The history screen fills its rows on a worker thread, so counting waits for that thread
		// to end.
		Phone.waitFor(() -> !((Thread) Phone.get(p.current(), "worker")).isAlive() ? true : null);
		return ((Vector<?>) Phone.get(p.current(), "items")).size();
	}

	@Test
	public void pagesAreRecordedListedOpenedDeletedAndKept() throws Exception {
		Phone p = Phone.boot();
		String page = p.serve("<title>H</title>");
		Phone.set(p.type("com.raltador.Settings"), "homeUrl", page);
		BookmarkTest.tile(p, 0);
		p.loaded("H");
		Phone q = p.restart();
		Phone.set(q.type("unnamed.AppState"), "serviceUrl", page.replace("/page", "/BrowserService/Browser"));
		BookmarkTest.tile(q, 3);
		int n = rows(q);
		// The visit before the restart is still listed, its title H first and then its address.
		assertTrue(BookmarkTest.list(q).startsWith("History: H " + page));
		q.key(Phone.FIRE);
		q.loaded("H");
		q.key(Phone.RIGHT_SOFT);
		assertEquals(n + 1, rows(q));
		q.menu("Delete");
		Phone.waitFor(() -> rows(q) == n ? true : null);
		q.menu("Delete All");
		Phone.waitFor(() -> rows(q) == 0 ? true : null);
		assertEquals(0, Phone.call(q.type("com.raltador.HistoryStore"), "size"));
	}

	@Test
	public void storeAddsRemovesAndClearsPaddedRecords() throws Exception {
		Phone p = Phone.boot();
		Class<?> store = p.type("com.raltador.HistoryStore");
		Phone.call(store, "clear");
		Object e = p.type("com.raltador.HistoryEntry").getConstructor().newInstance();
		Phone.call(e, "setTitle", (Object) null);
		Phone.call(e, "setUrl", "http://u/");
		// Every entry is written as a 512-byte record, even with no title.
		assertEquals(512, ((byte[]) Phone.call(e, "toBytes")).length);
		Phone.call(store, "add", e);
		Phone.call(e, "setTitle", "t");
		// The same object is added again with title t, yet the first stored entry keeps no title,
		// so add stores the entry as it is at the call.
		Phone.call(store, "add", e);
		assertEquals(2, Phone.call(store, "size"));
		Phone.call(store, "remove", 0);
		Object left = Phone.call(store, "get", 0);
		// Removing index 0 left the untitled entry, so newest entries come first; its null title
		// reads back as empty, hence the leading space.
		assertEquals(" http://u/", Phone.call(left, "getTitle") + " " + Phone.call(left, "getUrl"));
		Phone.call(store, "clear");
		assertEquals(0, Phone.call(store, "size"));
	}
}

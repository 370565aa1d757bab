/*
 * Drives the booted MIDlet through Phone's reflection helpers to check the search form, the
 * Settings form and the list or icon view mode, reading results from the static fields of
 * com.raltador.Settings and from where the home screen places its tiles. Phone.home survives
 * between boots, so restart, and any later boot, sees the same record stores; that is how
 * persistence is checked. forget therefore deletes the settings store after each test, so the next
 * test boots with defaults.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** Search, Settings and the view mode; each test leaves the default settings behind. */
public class SettingsTest {
	private Phone p;

	@After
	public void forget() throws Exception {
		RecordStore.deleteRecordStore("raltaDorSettings");
	}

	private void text(Object screen, String field, String text) throws Exception {
		Phone.call(Phone.get(screen, field), "setText", text);
	}

	/**
	 * Sets the focused detail by index and presses FIRE on it, so item numbers are positions in
	 * the screen's own detail order.
	 */
	private void toggle(Object screen, int item) throws Exception {
		Phone.set(screen, "selectedDetail", item);
		p.key(Phone.FIRE);
	}

	private Object setting(String name) throws Exception {
		return Phone.get(p.type("com.raltador.Settings"), name);
	}

	private String settings() throws Exception {
		return setting("pageSize") + " " + setting("loadPictures") + " " + setting("showTime") + " " + setting("listView")
				+ " " + setting("homeUrl");
	}

	/** The home grid lays its tiles as a list: one above the other. */
	private boolean listView() throws Exception {
		Vector<?> tiles = (Vector<?>) Phone.get(p.res("homeScreen"), "items");
		// Needs at least two tiles; an equal x for the first two means they are stacked, while the
		// icon grid puts the second beside the first.
		return Phone.get(tiles.get(0), "x").equals(Phone.get(tiles.get(1), "x"));
	}

	@Test
	public void viewModeIsSavedAndKeptAfterARestart() throws Exception {
		p = Phone.boot();
		p.menu("ViewSetting", "ListView");
		assertTrue(listView());
		p = p.restart();
		assertTrue(listView());
		p.menu("ViewSetting", "IconView");
		assertFalse(listView());
	}

	@Test
	public void searchOpensTheChosenEnginesAddressForTheQuery() throws Exception {
		p = Phone.boot();
		// Only the address handed to the browser is checked, not a loaded page.
		Phone.set(p.type("unnamed.AppState"), "serviceUrl", "http://localhost:1/");
		BookmarkTest.tile(p, 1);
		Object s = p.current();
		p.key(Phone.LEFT_SOFT);
		// Left soft with no query shows the empty-form message; right soft below closes that
		// message and keeps the form.
		assertEquals("The form contents is empty.", p.message());
		p.key(Phone.RIGHT_SOFT);
		text(s, "queryField", "a b");
		toggle(s, 4);
		toggle(s, 4);
		for (String t : new String[] { "googleWeb", "bingWeb", "googleWap", "bingWap" }) {
			// Two presses on detail 4 leave bingWap as the only checked engine of the four.
			assertEquals(t.equals("bingWap"), Phone.call(Phone.get(s, t), "isChecked"));
		}
		p.key(Phone.LEFT_SOFT);
		// The query "a b" is sent with its space encoded as %20.
		assertEquals("http://m.bing.com/search?q=a%20b", Phone.call(p.res("rssScreen"), "getUrl"));
	}

	@Test
	public void saveRefusesEmptyFieldsAppliesAndKeepsAfterARestart() throws Exception {
		p = Phone.boot();
		p.menu("Settings");
		Object s = p.current();
		text(s, "cacheSizeField", "20");
		toggle(s, 1);
		toggle(s, 2);
		toggle(s, 5);
		text(s, "homeAddressField", "");
		p.key(Phone.LEFT_SOFT);
		assertEquals("The form contents is empty.", p.message());
		p.key(Phone.RIGHT_SOFT);
		text(s, "homeAddressField", "http://h.test/");
		p.key(Phone.LEFT_SOFT);
		// Polled, because the saved values are not in place at once after the key.
		Phone.waitFor(() -> setting("pageSize").equals(20) ? true : null);
		// The browser's history array takes the new size, 20.
		assertEquals(20, ((Object[]) Phone.get(p.res("rssScreen"), "history")).length);
		String saved = "20 false true true http://h.test/";
		assertEquals(saved, settings());
		p = p.restart();
		assertEquals(saved, settings());
		assertTrue(listView());
		p.menu("Settings");
		text(p.current(), "cacheSizeField", "30");
		// Right soft leaves without saving: the home screen returns and pageSize stays 20, not 30.
		p.key(Phone.RIGHT_SOFT);
		assertEquals(p.res("homeScreen"), p.current());
		assertEquals(20, setting("pageSize"));
	}

	@Test
	public void recordKeepsTheFieldOrderAndCapsTheCache() throws Exception {
		p = Phone.boot();
		Class<?> s = p.type("com.raltador.Settings");
		Phone.set(s, "pageSize", 150);
		Phone.set(s, "homeUrl", "http://h/");
		byte[] b = (byte[]) Phone.call(s, "serialize");
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
		// The record is int, boolean, int, byte, UTF, boolean, boolean; a pageSize of 150 is
		// written as 100.
		assertEquals("100 true 0 50 http://h/ false false", in.readInt() + " " + in.readBoolean() + " " + in.readInt()
				+ " " + in.readByte() + " " + in.readUTF() + " " + in.readBoolean() + " " + in.readBoolean());
		Phone.set(s, "pageSize", 10);
		Phone.set(s, "homeUrl", "");
		Phone.call(s, "restore", b);
		assertEquals("100 http://h/", setting("pageSize") + " " + setting("homeUrl"));
	}
}

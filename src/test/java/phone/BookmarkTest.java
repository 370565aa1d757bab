/*
 * Drives the bookmark manager of a booted phone through keys, menus and reflection, then checks
 * both the lists on screen and the record stores behind them, also across a restart. open removes
 * every store whose name starts with ROOT and opens home tile 2; most assertions compare list, the
 * screen's title followed by its item texts.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class BookmarkTest {
	static final String ROOT = "raltadorBookmarks";
	private Phone p;
	private Object manager;

	/** Boots without the bookmark stores of earlier tests and opens the Bookmark tile. */
	private void open() throws Exception {
		p = Phone.boot();
		manager = p.res("bookmarkManager");
		// Record stores survive a reboot, so they are deleted here and record ids count from 1
		// again, as recordLayoutAndFolderIds reads them.
		for (String s : stores()) {
			if (s.startsWith(ROOT)) {
				RecordStore.deleteRecordStore(s);
			}
		}
		tile(p, 2);
	}

	/**
	 * In these tests tile 0 opens the browser at the home address, 2 the bookmarks and 3 the
	 * history.
	 */
	static void tile(Phone p, int i) throws Exception {
		Phone.set(p.current(), "selectedDetail", i);
		p.key(Phone.FIRE);
	}

	/** The title and labels of the list on screen. */
	static String list(Phone p) throws Exception {
		String s = Phone.call(p.current(), "getTitle") + ":";
		for (Object o : (Vector<?>) Phone.get(p.current(), "items")) {
			s += " " + Phone.call(o, "getText");
		}
		return s;
	}

	/** Fills the form of this menu entry (title, then address), confirms it and goes back. */
	private void add(String entry, String... fields) throws Exception {
		p.menu(entry);
		String[] names = { "titleField", "urlField", "folderName" };
		for (int i = 0; i < fields.length; i++) {
			// A single field, as for New Folder, goes to folderName; two fields go to titleField
			// and urlField in that order.
			Phone.call(Phone.get(p.current(), names[fields.length == 1 ? 2 : i]), "setText", fields[i]);
		}
		p.key(Phone.LEFT_SOFT);
		p.key(Phone.RIGHT_SOFT);
	}

	/** Picks this row of the folder picker that To Folder opens. */
	private void toFolder(int row) throws Exception {
		p.menu("To Folder");
		List picker = (List) Phone.get(manager, "listener");
		picker.setSelectedIndex(row, true);
		((CommandListener) picker).commandAction(List.SELECT_COMMAND, picker);
	}

	/** Lists the record stores, or none. */
	static String[] stores() throws Exception {
		String[] s = RecordStore.listRecordStores();
		// listRecordStores gives null when the MIDlet has no stores, so callers get an empty array
		// to loop over instead.
		return s == null ? new String[0] : s;
	}

	static DataInputStream record(int id) throws Exception {
		return new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore(ROOT, false).getRecord(id)));
	}

	@Test
	public void fireOpensBookmarksAndFoldersAndBackLeavesThem() throws Exception {
		open();
		String page = p.serve("<title>In</title>");
		// box has no address and lives in ROOT, while in is stored in ROOT + "1"; FIRE on box
		// lists that store, so box acts as the folder.
		Phone.call(manager, "addBookmark", "box", null, ROOT, 2);
		Phone.call(manager, "addBookmark", "in", page, ROOT + "1", 1);
		p.key(Phone.FIRE);
		assertEquals("box: in", list(p));
		p.key(Phone.FIRE);
		p.loaded("In");
		p.key(Phone.RIGHT_SOFT);
		// Back from the page returns to the top-level list rather than to box, and back once more
		// reaches home.
		assertEquals("Bookmark: box", list(p));
		p.key(Phone.RIGHT_SOFT);
		assertEquals(p.res("homeScreen"), p.current());
	}

	@Test
	public void manageAndKeepAfterARestart() throws Exception {
		open();
		add("New Folder", "f");
		add("New Bookmark", "a", "http://a.test/");
		add("New Bookmark", "b", "http://b.test/");
		p.key(Phone.DOWN);
		// New entries are appended, giving f a b; DOWN selects a and Up moves it above f.
		p.menu("Up");
		assertEquals("Bookmark: a f b", list(p));
		toFolder(1);
		assertEquals("Bookmark: f b", list(p));
		p.key(Phone.DOWN);
		add("Edit", "c", "http://c.test/");
		// After the reboot the list is read back from the stores: the edited c, folder f, and a
		// inside f.
		p = p.restart();
		tile(p, 2);
		assertEquals("Bookmark: c f", list(p));
		p.key(Phone.DOWN);
		p.key(Phone.FIRE);
		assertEquals("f: a", list(p));
		p.key(Phone.RIGHT_SOFT);
		p.key(Phone.DOWN);
		p.menu("Delete");
		Phone.waitFor(() -> p.message().startsWith("Do you really want to delete folder") ? true : null);
		p.key(Phone.LEFT_SOFT);
		Phone.waitFor(() -> "Bookmark: c".equals(list(p)) ? true : null);
		// Deleting the folder also deletes ROOT + "1", the store of its entries.
		assertFalse(Arrays.asList(stores()).contains(ROOT + "1"));
	}

	@Test
	public void addFromTheBrowserAndFromHistoryConfirms() throws Exception {
		open();
		p.key(Phone.RIGHT_SOFT);
		Phone.set(p.type("com.raltador.Settings"), "homeUrl", p.serve("<title>Pg</title>"));
		tile(p, 0);
		p.loaded("Pg");
		p.menu("Add Bookmark");
		Object toast = p.res("messagePopup");
		Phone.waitFor(() -> Phone.get(toast, "currentText") != null ? true : null);
		assertEquals("Already set for the bookmark.", String.join("",
				(Vector<String>) Phone.get(Phone.get(toast, "currentText"), "lines")));
		p.menu("Options", "History");
		// The history screen loads its rows on its worker thread, so the list is read only after
		// that thread ends.
		Phone.waitFor(() -> !((Thread) Phone.get(p.current(), "worker")).isAlive() ? true : null);
		assertTrue(list(p).startsWith("History: Pg "));
		Object first = Phone.get(toast, "currentText");
		p.menu("Add Bookmark");
		Phone.waitFor(() -> ((Vector<?>) Phone.get(toast, "messages")).size() == 1
				|| Phone.get(toast, "currentText") != first ? true : null);
		p.key(Phone.RIGHT_SOFT);
		p.menu("Options", "Bookmark");
		// Both adds were stored, one from the page and one from the history row, so Pg appears
		// twice.
		assertEquals("Bookmark: Pg Pg", list(p));
	}

	@Test
	public void recordLayoutAndFolderIds() throws Exception {
		open();
		Phone.call(manager, "addBookmark", " ", "7", ROOT, 0);
		Phone.call(manager, "addBookmark", "0123456789012345678901234567890123", "http://x/", ROOT, 0);
		Phone.call(manager, "loadRecords", (Object) null);
		add("New Folder", "f");
		DataInputStream r = record(1);
		// Fields are read as title, address and a flag: a blank title is stored as Untitled, and a
		// bookmark's flag is false.
		assertEquals("Untitled 7 false", r.readUTF() + " " + r.readUTF() + " " + r.readBoolean());
		// The 34-character title is cut to 30 characters before it is stored.
		assertEquals(30, record(2).readUTF().length());
		r = record(3);
		// A folder record has the flag true, and its second field holds 8 where a bookmark keeps
		// its address.
		assertEquals("f 8 true", r.readUTF() + " " + r.readUTF() + " " + r.readBoolean());
	}

	@Test
	public void movesKeepTheRecordsAndTheListInStep() throws Exception {
		open();
		String page = p.serve("<title>B</title>");
		add("New Bookmark", "a", "http://a.test/");
		add("New Bookmark", "b", page);
		add("New Folder", "f");
		add("New Folder", "g");
		p.menu("Down");
		// Down moves a below b, and record 1 now holds b, so the stored order follows the list.
		assertEquals("Bookmark: b a f g", list(p));
		assertEquals("b", record(1).readUTF());
		toFolder(1);
		p.menu("Open");
		p.loaded("B");
		p.key(Phone.RIGHT_SOFT);
		assertEquals("Bookmark: b f g", list(p));
		p.key(Phone.DOWN);
		p.key(Phone.FIRE);
		assertEquals("f: a", list(p));
		// From inside f, row 2 of the picker sends a on to g, leaving f empty.
		toFolder(2);
		assertEquals("f:", list(p));
		p.key(Phone.RIGHT_SOFT);
		p.key(Phone.DOWN);
		p.key(Phone.DOWN);
		p.key(Phone.FIRE);
		assertEquals("g: a", list(p));
	}
}

/*
 * Checks on a booted MIDlet that the home grid moves focus, that exit asks first, that a tap near
 * the menu leaves its selection alone and that the bundle parser joins continued lines.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void homeGridMovesFocusAndExitConfirms() throws Exception {
		Phone p = Phone.boot();
		Object home = p.current();
		assertEquals("PocketHub", Phone.call(home, "getTitle"));
		int focus = (Integer) Phone.get(home, "selectedDetail");
		p.key(Phone.RIGHT);
		assertNotEquals(focus, Phone.get(home, "selectedDetail"));

		// Right soft on home opens dictScreen as a panel over the page; left soft confirms, and
		// the MIDlet's end shows as a new current MIDlet.
		p.key(Phone.RIGHT_SOFT);
		Object panel = p.top();
		assertSame(p.res("dictScreen"), panel);
		p.key(Phone.LEFT_SOFT);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != p.midlet ? true : null);
	}

	@Test
	public void aTapAboveTheMenuItemsKeepsTheSelection() throws Exception {
		Phone p = Phone.boot();
		p.key(Phone.LEFT_SOFT);
		Object first = ((Vector<?>) Phone.get(p.top(), "items")).get(0);
		// The item's y stays 0 until the menu is laid out.
		int y = (Integer) Phone.waitFor(() -> (Integer) Phone.get(first, "y") > 0 ? Phone.get(first, "y") : null);
		// A tap two pixels above the first item must not move the menu's selection.
		Phone.call(p.stack(), "dispatchPointer", Phone.get(first, "x"), y - 2);
		p.key(Phone.FIRE); // Select opens the focused tile
		assertSame(p.res("rssScreen"), p.current());
	}

	@Test
	public void aBundleWithCrlfLinesKeepsItsContinuedValues() throws Exception {
		Phone p = Phone.boot();
		Class<?> l = p.type("unnamed.Localizer");
		// The trailing backslash before CRLF continues "one " onto the next line, giving "one
		// two"; CRLF also ends b=3.
		Phone.call(l, "parseStream", new ByteArrayInputStream("a=one \\\r\ntwo\r\nb=3\r\n".getBytes()), "UTF-8");
		assertEquals("one two", Phone.call(l, "localize", "a"));
		assertEquals("3", Phone.call(l, "localize", "b"));
		// Reloads the default bundle so later lookups do not use these test keys.
		Phone.call(l, "loadDefaultBundle");
	}
}

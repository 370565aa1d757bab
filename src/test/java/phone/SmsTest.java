/*
 * Checks the text-message paths: the SMS tile's form, the Recommend form and a tel: link on a
 * served page. Sent messages are read back from the file that Phone.boot names in the sms.log
 * property; platform requests are seen by swapping the emulator for a dynamic proxy.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class SmsTest {

	@Test
	public void smsTileSendsTheMessage() throws Exception {
		Phone p = Phone.boot();
		p.key(Phone.DOWN);
		p.key(Phone.DOWN);
		p.key(Phone.RIGHT);
		// From the home grid's starting focus, down, down, right reaches the SMS tile.
		p.key(Phone.FIRE);
		assertSame(p.res("smsForm"), p.current());
		// FIRE on a field opens the phone's text box, which type fills and confirms with OK.
		p.key(Phone.FIRE);
		p.type("5551234", "OK");
		p.key(Phone.DOWN);
		p.key(Phone.FIRE);
		p.type("Hello there", "OK");
		p.key(Phone.LEFT_SOFT);
		File log = new File(Phone.home, "sms-sent.txt");
		Phone.waitFor(() -> Files.readAllLines(log.toPath()).contains("sms://5551234\tHello there") ? true : null);
		Phone.waitFor(() -> "Send success.".equals(p.message()) ? true : null);
		Phone.waitFor(() -> p.current() == p.res("homeScreen") ? true : null); // the form goes back after the message
	}

	@Test
	public void recommendRefusesAnEmptyNumber() throws Exception {
		Phone p = Phone.boot();
		p.menu("Recommend");
		Object form = p.current();
		assertEquals("Recommend", Phone.call(form, "getTitle"));
		assertEquals("SMS Content", Phone.call(Phone.get(form, "bodyField"), "getText"));
		p.key(Phone.LEFT_SOFT);
		assertEquals("The form contents is empty.", p.message());
		p.key(Phone.RIGHT_SOFT);
		// The first right soft closes the message; the second leaves the form for home.
		p.key(Phone.RIGHT_SOFT);
		assertSame(p.res("homeScreen"), p.current());
	}

	@Test
	public void telLinkAsksThenReachesThePhone() throws Exception {
		Phone p = Phone.boot();
		String url = p.serve("<a href=\"tel:5551234\">Call me</a>");
		MicroEmulator real = MIDletBridge.getMicroEmulator();
		List<Object> asked = new Vector<>();
		// Records each platformRequest argument and forwards every call to the real emulator.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MicroEmulator.class }, (o, m, a) -> {
					if (m.getName().equals("platformRequest")) {
						asked.add(a[0]);
					}
					return m.invoke(real, a);
				}));
		try {
			p.menu("Browser");
			p.menu("URL");
			p.type(url, "OK");
			Object page = p.current();
			// Waits for the page to hold its link, so FIRE lands on it.
			Phone.waitFor(() -> ((Vector<?>) Phone.get(page, "items")).isEmpty() ? null : true);
			p.key(Phone.FIRE);
			assertEquals("Do you call 5551234?", p.message());
			p.key(Phone.LEFT_SOFT);
			assertEquals(Arrays.asList("tel:5551234"), asked);
		} finally {
			// Puts the real emulator back even when an assertion fails, so other tests are not
			// intercepted.
			MIDletBridge.setMicroEmulator(real);
		}
	}
}

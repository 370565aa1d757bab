package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats times for the footer clock and for file names.
 */
public final class TimeFormatter {

	/** "HH:MM" */
	public static String formatTime(long millis) {
		Calendar c = calendar(millis);
		return new StringBuffer().append(pad(c.get(Calendar.HOUR_OF_DAY))).append(':')
				.append(pad(c.get(Calendar.MINUTE))).toString();
	}

	/** Digits only, "yyyyMMdd" with the date, "HHmmss" with the time. */
	public static String formatDateTime(long millis, boolean date, boolean time) {
		Calendar c = calendar(millis);
		StringBuffer sb = new StringBuffer();
		if (date) {
			sb.append(c.get(Calendar.YEAR)).append(pad(c.get(Calendar.MONTH) + 1))
					.append(pad(c.get(Calendar.DAY_OF_MONTH)));
		}
		if (time) {
			sb.append(pad(c.get(Calendar.HOUR_OF_DAY))).append(pad(c.get(Calendar.MINUTE)))
					.append(pad(c.get(Calendar.SECOND)));
		}
		return sb.toString();
	}

	private static Calendar calendar(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(millis));
		return c;
	}

	private static String pad(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}

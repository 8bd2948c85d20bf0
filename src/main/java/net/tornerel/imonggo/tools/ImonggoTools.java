package net.tornerel.imonggo.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * URLs, authentication values, dates and references for the Imonggo API.
 */
public class ImonggoTools {

	/**
	 * The local date and time; with the time in 12-hour form when withTime12Hour is true.
	 */
	public static String getCurrentDateTime(boolean withTime12Hour) {
		String pattern = withTime12Hour ? "MMM dd, yyyy hh:mm a" : "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/**
	 * The current UTC date and time as the API writes it, e.g. 2014-05-01 08:30:00.
	 */
	public static String getCurrentDateTimeUTCFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}

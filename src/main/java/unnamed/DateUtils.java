package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** Parses with the given pattern, by default "yyyy-MM-dd HH:mm:ss"; null when it fails. */
	public static Date parseDate(String text, String format) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format == null ? "yyyy-MM-dd HH:mm:ss" : format).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static Date toDate(long time) {
		return new Date(time);
	}

	public static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}
}

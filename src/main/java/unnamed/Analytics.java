package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Event counters, kept per hour in recommend_stat_prefs under "yyyy-MM-dd-HH|event" or
 * "yyyy-MM-dd-HH|event-value"; the action-log upload sends and clears them.
 */
public class Analytics {

	public static void onEvent(String event) {
		count(event);
	}

	public static void onEvent(String event, String value) {
		count(event + "-" + value);
	}

	/** Records where the recommend screens were entered from. */
	public static void setSource(String source) {
		onEvent("from", source);
	}

	private static synchronized void count(String name) {
		Context context = AppContext.getInstance().context;
		if (context != null) {
			String key = new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + "|" + name;
			SharedPreferences prefs = context.getSharedPreferences("recommend_stat_prefs", 0);
			int count = 0;
			try {
				count = prefs.getInt(key, 0);
			} catch (ClassCastException e) {
				// the key holds a value of another type
			}
			prefs.edit().putInt(key, count + 1).commit();
		}
	}
}

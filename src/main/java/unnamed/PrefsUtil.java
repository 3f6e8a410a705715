/*
 * Writes one typed value to a private SharedPreferences file and reads strings back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	/** Stores a Long, Integer or String (anything else as its text). */
	public static void put(Context context, String file, String key, Object value) {
		if (context == null || key == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(file, 0).edit();
		if (value instanceof Long) {
			editor.putLong(key, ((Long) value).longValue());
		} else if (value instanceof Integer) {
			editor.putInt(key, ((Integer) value).intValue());
		} else {
			// A null value lands here and is stored as the text "null".
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously, so the value is saved when put returns.
		editor.commit();
	}

	/** "" when the key is absent. */
	public static String getString(Context context, String file, String key) {
		if (context == null) {
			return "";
		}
		return context.getSharedPreferences(file, 0).getString(key, "");
	}
}

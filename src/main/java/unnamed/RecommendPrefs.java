/*
 * Reads and writes timestamps and flags in shared preference files, mainly "recommend_pref", and
 * builds the encrypted phone number sent with requests. Timestamps are milliseconds from
 * System.currentTimeMillis. Reads return 0 when context or key is null or nothing was stored.
 */
package unnamed;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public class RecommendPrefs {
    /**
     * Does nothing when context or key is null; otherwise stores the current time under key.
     */
    public static void saveTimestamp(Context context, String key) {
        if(context != null) {
            if(key == null) {
            }
            else {
                PrefsUtil.put(context, "recommend_pref", key, Long.valueOf(System.currentTimeMillis()));
                return;
            }
        }
    }

    public static long getTimestamp(Context context, String key) {
        boolean valid = context == null || key == null ? false : true;
        if(valid) {
            return context.getSharedPreferences("recommend_pref", 0).getLong(key, 0L);
        }

        return 0;
    }

    public static void saveAppListTime(Context context) {
        RecommendPrefs.saveTimestamp(context, "l_time_getapplist");
    }

    /**
     * Unlike saveAppListTime, this stores the given time rather than now and makes no null checks
     * of its own.
     */
    public static void setAppListTime(Context context, long time) {
        PrefsUtil.put(context, "recommend_pref", "l_time_getapplist", Long.valueOf(time));
    }

    public static long getAppListTime(Context context) {
        return RecommendPrefs.getTimestamp(context, "l_time_getapplist");
    }

    public static void saveUploadLogTime(Context context) {
        RecommendPrefs.saveTimestamp(context, "l_time_uploadactionlog");
    }

    public static long getUploadLogTime(Context context) {
        return RecommendPrefs.getTimestamp(context, "l_time_uploadactionlog");
    }

    public static void setNotifyTime(Context context, long time) {
        PrefsUtil.put(context, "recommend_pref", "l_timestamp_notify", Long.valueOf(time));
    }

    /**
     * Returns the phone number encrypted with CipherUtil and hex-encoded. Returns "" when the
     * number is "" or the UTF-8 encoding step throws.
     */
    public static String getEncryptedPhoneNumber() {
        String phoneNumber = AppContext.getInstance().phoneNumber;
        if(!"".equals(phoneNumber)) {
            try {
                return CipherUtil.toHexString(CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER".getBytes("utf-8"), phoneNumber.getBytes("utf-8")));
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static boolean isWifiDownloadEnabled() {
        Context context = AppContext.getInstance().context;
        boolean enabled = false;
        // Wifi-only download counts as on only when the stored int is exactly 1; a missing context
        // or value reads as 0.
        int value = context == null ? 0 : context.getSharedPreferences("recommend_settings_prefs", 0).getInt("b_wifi_download", 0);
        if(value == 1) {
            enabled = true;
        }

        return enabled;
    }

    /**
     * HTML5 values live in their own preference file, separate from the timestamps.
     */
    public static void saveHtml5Pref(Context context, String key, String value) {
        PrefsUtil.put(context, "recommend_html5_prefs", key, value);
    }

    public static String getHtml5Pref(Context context, String key) {
        return PrefsUtil.getString(context, "recommend_html5_prefs", key);
    }
}

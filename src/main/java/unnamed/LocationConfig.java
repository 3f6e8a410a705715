/*
 * A process-wide holder for the location service keys and the upload schedule, created lazily on
 * the first getInstance.
 */
package unnamed;

import android.content.Context;

/**
 * Keys of the location service and the upload schedule it sends back.
 */
public class LocationConfig {
	private static LocationConfig instance = null;
	private final Context context;

	public String appKey;
	public String appSecret;
	public String appChannel;
	private long intervalMillis;
	private int startHour;
	private int endHour;
	private boolean pre1Enabled;
	private boolean pre5Enabled;

	private LocationConfig(Context context) {
		this.context = context;
	}

	public static synchronized LocationConfig getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton never holds an Activity. Later calls
			// ignore their context argument.
			instance = new LocationConfig(context.getApplicationContext());
		}
		return instance;
	}

	public String getAppName() {
		// Reads the label from the application info on each call and returns it as text.
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public void setIntervalMillis(long millis) {
		intervalMillis = millis;
	}

	public void setStartHour(int hour) {
		startHour = hour;
	}

	public void setEndHour(int hour) {
		endHour = hour;
	}

	public void setPre1Enabled(boolean enabled) {
		pre1Enabled = enabled;
	}

	public void setPre5Enabled(boolean enabled) {
		pre5Enabled = enabled;
	}
}

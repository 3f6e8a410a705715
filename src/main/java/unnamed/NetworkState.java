/*
 * Reads the active network through ConnectivityManager on each call. getInstance builds a fresh
 * snapshot every time rather than sharing one.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as seen through the application context.
 */
public class NetworkState {
	public String networkType = "";
	public String networkName = "";

	public static NetworkState getInstance() {
		NetworkState info = new NetworkState();
		NetworkInfo active = getActive();
		if (active != null) {
			// The type name is as the platform reports it, such as WIFI or MOBILE. Both fields
			// stay empty when there is no active network.
			info.networkType = active.getTypeName();
			String extra = active.getExtraInfo();
			info.networkName = extra == null ? "" : extra;
		}
		return info;
	}

	private static NetworkInfo getActive() {
		Context context = AppContext.getInstance().context;
		if (context == null) {
			return null;
		}
		// Any failure here, such as a missing network-state permission, is treated as no network.
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isConnected() {
		NetworkInfo active = getActive();
		return active != null && active.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo active = getActive();
		// Requires both a live connection and the WiFi type, so a WiFi network that is still
		// connecting reads false.
		return active != null && active.isConnected()
				&& active.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

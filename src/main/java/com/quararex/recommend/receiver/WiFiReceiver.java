/*
 * Listens for WiFi state changes and, whenever WiFi turns out to be enabled, tells the shared
 * TaskScheduler to schedule all tasks; register and unregister must use the same Context.
 */
package com.quararex.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import unnamed.TaskScheduler;

public class WiFiReceiver extends BroadcastReceiver {

	protected static IntentFilter wifiFilter;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			// The broadcast only triggers a check; the state is read back from WifiManager, so any
			// change that does not leave WiFi enabled is only logged.
			boolean isWifiEnabledByUser = wifi.isWifiEnabled();
			if (isWifiEnabledByUser) {
				Log.d("Rmd1.0.6h", "WiFi change enable");
				TaskScheduler.getInstance().scheduleAll();
			} else {
				Log.d("Rmd1.0.6h", "WiFi change unenable");
			}
		}
	}

	public void register(Context context) {
		wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		context.registerReceiver(this, wifiFilter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}
}

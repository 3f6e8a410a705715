/*
 * Background thread that waits for the WiFi state to settle and then sends message 0 to the
 * activity's wifiHandler, which re-enables the WiFi switch. The state is checked every five
 * seconds.
 */
package com.u17.comic.activity;

import android.content.Context;
import android.net.wifi.WifiManager;

final class WifiWaitThread extends Thread {

	WifiWaitThread(SettingActivity activity) {
		this.activity = activity;
	}

	
	final SettingActivity activity;
	WifiManager wifiManager;


	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		long timeout = 30000L;
		wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// 等待 WiFi 切换到已开启或已关闭状态，最多等待约 30 秒
		while ((System.currentTimeMillis() - startTime < timeout)
				&& (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
				&& (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED)) {
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, but the handler is still notified.
				break;
			}
		}
		activity.wifiHandler.sendEmptyMessage(0);
	}
}

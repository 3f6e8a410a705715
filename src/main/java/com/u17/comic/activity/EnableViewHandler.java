/*
 * Re-enables the settings WiFi switch on any message, because overriding dispatchMessage skips
 * handleMessage and ignores the message content.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

final class EnableViewHandler extends Handler {

	@Override
	public void dispatchMessage(Message msg) {
		activity.wifiSwitch.setEnabled(true);
	}

	EnableViewHandler(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

/*
 * Hands every click to the settings screen's toggleWifi; the clicked view is ignored.
 */
package com.u17.comic.activity;

import android.view.View;

final class WifiToggleClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.toggleWifi();
	}

	WifiToggleClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

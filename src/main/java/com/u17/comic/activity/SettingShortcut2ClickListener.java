package com.u17.comic.activity;

import android.view.View;

final class SettingShortcut2ClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.toggleWifi();
	}

	SettingShortcut2ClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

package com.u17.comic.activity;

import android.view.View;

final class SettingShortcut3ClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		SettingActivity.access$1900(activity);
	}

	SettingShortcut3ClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

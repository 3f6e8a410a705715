package com.u17.comic.activity;

import android.view.View;

final class SettingShortcut2ClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		SettingActivity.access$1800(activity);
	}

	SettingShortcut2ClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

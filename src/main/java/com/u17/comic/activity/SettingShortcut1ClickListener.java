package com.u17.comic.activity;

import android.view.View;

final class SettingShortcut1ClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		SettingActivity.access$1700(activity);
	}

	SettingShortcut1ClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

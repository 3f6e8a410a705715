package com.u17.comic.activity;

import android.view.View;

final class SettingShortcut3ClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.showClearCacheDialog();
	}

	SettingShortcut3ClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

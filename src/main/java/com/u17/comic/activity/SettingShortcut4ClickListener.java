package com.u17.comic.activity;

import android.view.View;

final class SettingShortcut4ClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.showFilePathDialog();
	}

	SettingShortcut4ClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

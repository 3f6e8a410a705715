package com.u17.comic.activity;

import android.view.View;

final class SettingShortcut1ClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.showTucaoFontDialog();
	}

	SettingShortcut1ClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

/*
 * Hands every click to the settings screen's showFilePathDialog; the clicked view is ignored.
 */
package com.u17.comic.activity;

import android.view.View;

final class DownloadPathClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.showFilePathDialog();
	}

	DownloadPathClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

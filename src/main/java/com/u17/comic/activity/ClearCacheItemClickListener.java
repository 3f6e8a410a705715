/*
 * Hands every click to the settings screen's showClearCacheDialog; the clicked view is ignored.
 */
package com.u17.comic.activity;

import android.view.View;

final class ClearCacheItemClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.showClearCacheDialog();
	}

	ClearCacheItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

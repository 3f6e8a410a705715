/*
 * Hands every click to the settings screen's showTucaoFontDialog; the clicked view is ignored.
 */
package com.u17.comic.activity;

import android.view.View;

final class TucaoFontClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		activity.showTucaoFontDialog();
	}

	TucaoFontClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

/*
 * Choice-dialog handler that saves the entry of SettingActivity.tucaoTextSizes at the clicked
 * position, so the dialog's items must line up with that array.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.Config;

final class TucaoTextSizeListener implements DialogInterface.OnClickListener {

	TucaoTextSizeListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Config.getInstance().tucaoTextSize = SettingActivity.tucaoTextSizes[which];
		Config.getInstance().saveConfig();
	}
}

/*
 * Dialog button handler that cancels its dialog, so any cancel listener set on that dialog also
 * runs.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}


	CancelDialogListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

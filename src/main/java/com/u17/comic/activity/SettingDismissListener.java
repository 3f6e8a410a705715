/*
 * Dialog button handler that only dismisses its dialog; unlike cancel, this does not trigger a
 * cancel listener.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class SettingDismissListener implements DialogInterface.OnClickListener {
	
	SettingDismissListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

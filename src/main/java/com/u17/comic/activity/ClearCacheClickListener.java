/*
 * Confirm-button handler that shows a progress dialog and starts a ClearTask with the "delCache"
 * command; ClearTask dismisses that dialog when it finishes.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class ClearCacheClickListener implements
		DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showProgressDialog("清空缓存", "正在清空缓存");
		new ClearTask(activity, (byte) 0).execute(new Object[] { "delCache" });
	}

	ClearCacheClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

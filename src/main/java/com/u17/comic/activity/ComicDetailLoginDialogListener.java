/*
 * Confirming the login dialog opens UserInfoActivity with isNeedBack set, and the detail activity
 * waits for a result.
 */
package com.u17.comic.activity;

import android.content.Intent;

import com.u17.comic.ui.U17AlertBase.BaseDialogListener;

final class ComicDetailLoginDialogListener implements BaseDialogListener {
	final ComicDetailActivity activity;

	ComicDetailLoginDialogListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirmButtonClicked() {
		Intent mIntent = new Intent(activity, UserInfoActivity.class);
		mIntent.putExtra("isNeedBack", true);
		// The detail activity receives request code 81 back in its result callback, which tells it
		// this login is returning.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// 用startActivityForResult去开启UserInfoActivity
		activity.startActivityForResult(mIntent, 81);
	}
}

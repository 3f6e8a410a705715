/*
 * Dialog button handler that only cancels the dialog; this class never reads the activity
 * reference it keeps.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class LoadingDialogCancelListener implements DialogInterface.OnClickListener{
	final LoadingActivity activity;
	
	LoadingDialogCancelListener(LoadingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}

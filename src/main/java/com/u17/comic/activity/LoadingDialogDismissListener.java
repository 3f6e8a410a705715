/*
 * Same behaviour as the cancel listener: the button just cancels the dialog, and this class never
 * uses the stored activity.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class LoadingDialogDismissListener implements DialogInterface.OnClickListener{

	
	LoadingDialogDismissListener(LoadingActivity activity) {
		super();
		this.activity = activity;
	}

	final LoadingActivity activity;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}

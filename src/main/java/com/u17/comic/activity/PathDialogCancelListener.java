/*
 * Negative-button handler for the path confirmation dialog; it only dismisses the dialog, so the
 * configured storage path stays unchanged.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class PathDialogCancelListener implements DialogInterface.OnClickListener {

	PathDialogCancelListener(PathChooseListener listener) {
		this.parent = listener;
	}
	
	final PathChooseListener parent;


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}



}

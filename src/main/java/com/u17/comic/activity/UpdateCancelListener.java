/*
 * Cancel-button handler for the update dialog. It passes the dialog to
 * UpdateActivity.setDialogShowing, cancels it, and then leaves the update flow through exitUpdate.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface d, int which) {
		
		UpdateActivity.setDialogShowing(activity.updateDialog);
		d.cancel();
		activity.exitUpdate();
	}

	
	final UpdateActivity activity;
	UpdateCancelListener(UpdateActivity activity) {
		this.activity = activity;
	}
}

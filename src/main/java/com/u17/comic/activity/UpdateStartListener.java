/*
 * Starts the update download from the dialog's confirm button. The buttons are fetched from the
 * re-shown dialog and stored on the activity, where the progress and error listeners later update
 * them. The confirm button shows 0 percent and is disabled, and the cancel button is hidden, until
 * an error brings them back.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.view.View;

import com.u17.comic.R;

final class UpdateStartListener implements DialogInterface.OnClickListener {

	UpdateStartListener(UpdateActivity activity) {
		this.activity = activity;
	}
	
	final UpdateActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// The dialog closed itself before calling here; it is shown again to carry the progress.
		activity.updateDialog.show();
		activity.confirmButton = activity.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		activity.confirmButton.setText(String.format(activity.getResources().getString(R.string.loading), 0));
		activity.confirmButton.setEnabled(false);
		
		activity.cancelButton = activity.updateDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		activity.cancelButton.setVisibility(View.GONE);
		
		UpdateActivity.markDialogHidden(activity.updateDialog);
		activity.startDownload();
	}
}

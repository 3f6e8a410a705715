package com.u17.comic.activity;

import android.content.DialogInterface;

final class PassportCancelListener implements DialogInterface.OnCancelListener{

	final PassportSndaActivity activity;
	
	PassportCancelListener(PassportSndaActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancel only sets the activity's loginCancelled flag; the dialog itself is not touched.
		activity.loginCancelled = true;

	}

}

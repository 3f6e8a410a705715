/*
 * Closes its dialog through cancel, so any cancel listener set on that dialog also runs.
 */
package com.u17.comic.ui;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	
	final MoreLeftMenuBar menuBar;
	
	CancelDialogClickListener(final MoreLeftMenuBar menuBar){
		this.menuBar = menuBar;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}

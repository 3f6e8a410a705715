/*
 * Negative-button handler for the logout prompt; it does nothing, because the dialog has already
 * dismissed itself before calling it.
 */
package com.u17.comic.ui;

import android.content.DialogInterface;

final class LogoutCancelClickListener implements DialogInterface.OnClickListener {
	
	final TopBarClickListener parent;
	
	LogoutCancelClickListener(final TopBarClickListener parent){
		this.parent = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}

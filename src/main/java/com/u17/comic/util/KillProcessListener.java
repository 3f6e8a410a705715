/*
 * Dialog click handler that kills the app's own process at once, with no cleanup and without
 * cancelling the dialog.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class KillProcessListener implements
		DialogInterface.OnClickListener {

	public final void onClick(DialogInterface arg0, int arg1) {
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

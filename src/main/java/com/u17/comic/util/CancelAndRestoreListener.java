/*
 * Dialog click handler that cancels the dialog, then calls AppContextUtil.onCancelled.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelAndRestoreListener implements
		DialogInterface.OnClickListener {

	public final void onClick(DialogInterface arg0, int arg1) {

		arg0.cancel();
		AppContextUtil.onCancelled();
	}
}

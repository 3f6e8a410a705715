/*
 * Dialog click handler that only cancels the dialog and does nothing else.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class CancelOnlyListener implements
		DialogInterface.OnClickListener {

	public final void onClick(DialogInterface arg0, int arg1) {

		arg0.cancel();
	}
}

/*
 * Dialog click handler that calls cancel on the dialog and nothing more.
 */
package com.u17.comic.util;

import android.content.DialogInterface;

final class DismissOnlyListener implements
		DialogInterface.OnClickListener {

	public final void onClick(DialogInterface arg0, int arg1) {

		arg0.cancel();
	}
}

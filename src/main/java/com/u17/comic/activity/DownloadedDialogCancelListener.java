/*
 * Dialog button handler that closes the dialog by cancelling it, whichever button was pressed.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class DownloadedDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final DownloadedActivity activity;

    DownloadedDialogCancelListener(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Dialog button handler that cancels the dialog it was clicked in, whichever button it was.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class DownloadedCancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final DownloadedActivity activity;

    DownloadedCancelDialogListener(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

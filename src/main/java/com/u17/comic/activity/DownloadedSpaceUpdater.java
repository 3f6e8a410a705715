/*
 * Self-rescheduling task that writes the SD card free space into the activity's text view, divided
 * by 1024 and labelled MB.
 */
package com.u17.comic.activity;

import com.u17.comic.util.AppContextUtil;

final class DownloadedSpaceUpdater implements Runnable {
    final DownloadedActivity activity;

    DownloadedSpaceUpdater(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Once isVisible is false the task stops reposting itself, so the loop ends until it is
        // posted again.
        if (this.activity.isVisible) {
            this.activity.sdCardSpaceText.setText((AppContextUtil.getSDCardSpace() / 1024) + "MB");
            // Refreshes the free space display once a minute
            this.activity.handler.postDelayed(this, 60000);
        }
    }
}

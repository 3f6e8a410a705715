/*
 * Runnable that adds the activity's guide layout to the splash layout, filling it in both
 * directions because -1 is LayoutParams.MATCH_PARENT.
 */
package com.u17.comic.activity;

import android.widget.RelativeLayout;

final class FirstActivityLayoutRunnable implements Runnable {
    final FirstActivity activity;

    FirstActivityLayoutRunnable(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        this.activity.splashLayout.addView(this.activity.guideLayout, params);
    }
}

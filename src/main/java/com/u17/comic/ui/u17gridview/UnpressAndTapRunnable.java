/*
 * Clears the pressed state on the tapped child and on the list. It then posts the tap runnable
 * only if the list's data has not changed meanwhile, and it sets touchMode to -1 in either case.
 */
package com.u17.comic.ui.u17gridview;

import android.view.View;

final class UnpressAndTapRunnable implements Runnable {
    final VerticalTouchHandler touchHandler;

    final View pressedView;

    final TapRunnable tapRunnable;

    UnpressAndTapRunnable(VerticalTouchHandler touchHandler, View view, TapRunnable tapRunnable) {
        this.touchHandler = touchHandler;
        pressedView = view;
        this.tapRunnable = tapRunnable;
    }

    @Override
    public final void run() {
        pressedView.setPressed(false);
        touchHandler.listView.setPressed(false);
        if (!touchHandler.listView.dataChanged) {
            touchHandler.listView.post(tapRunnable);
        }
        touchHandler.listView.touchMode = -1;
    }
}

package com.u17.comic.ui.u17gridview;

import android.view.ViewConfiguration;

/**
 * State of a smooth scroll towards a position. mode: 1 down to a position, 2 up to a position,
 * 3 down to a bound, 4 up to a bound.
 */
abstract class ScrollRunnable implements Runnable {
    int mode;
    int targetPosition;
    int boundPosition;
    int lastSeenPosition;
    int scrollDuration;
    /** Margin kept beyond the item scrolled to. */
    final int extraScroll;

    ScrollRunnable(VerticalTouchHandler touchHandler) {
        extraScroll = ViewConfiguration.get(touchHandler.listView.getContext()).getScaledFadingEdgeLength();
    }
}

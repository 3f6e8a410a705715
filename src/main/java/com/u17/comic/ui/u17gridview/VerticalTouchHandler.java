package com.u17.comic.ui.u17gridview;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/** Touch handling of a list that scrolls vertically. */
final class VerticalTouchHandler extends TwoWayAbsListView.TouchHandler {
    /** Top of the motion view when a fling frame starts. */
    int motionViewOriginalTop;

    VerticalTouchHandler(TwoWayAbsListView listView) {
        super(listView);
    }

    @Override
    int motionOf(MotionEvent ev) {
        return (int) ev.getY();
    }

    @Override
    int velocityOf(VelocityTracker tracker) {
        return (int) tracker.getYVelocity();
    }

    @Override
    FlingRunnable createFlingRunnable() {
        return new FlingScrollRunnable(this, (byte) 0);
    }

    @Override
    Runnable createUnpressRunnable(View child, TapRunnable tap) {
        return new UnpressAndTapRunnable(this, child, tap);
    }
}

/*
 * Animates a fling or a timed scroll of the list with a Scroller, one frame per posted run.
 * Starting either one sets touchMode to 4 and posts this runnable. Each run applies the change in
 * the scroller's y since lastFlingPos to the list through trackMotionScroll, then reposts itself
 * until the scroller finishes or the list reports hitting an end, and finally calls endFling. A
 * run that finds touchMode other than 4 neither scrolls nor reposts, so changing the mode stops
 * the loop.
 */
package com.u17.comic.ui.u17gridview;

import android.view.View;
import android.widget.Scroller;

final class FlingScrollRunnable extends TwoWayAbsListView.TouchHandler.FlingRunnable {

    final VerticalTouchHandler touchHandler;

    /**
     * Scroller y seen at the previous frame; each frame scrolls by lastFlingPos minus the new y.
     */
    protected int lastFlingPos;

    private FlingScrollRunnable(VerticalTouchHandler touchHandler) {
        super(touchHandler);
        this.touchHandler = touchHandler;
    }

    FlingScrollRunnable(VerticalTouchHandler touchHandler, byte b) {
       this(touchHandler);
    }

    @Override
    final void startFling(int initVel) {
        // Starts at 0 for a non-negative value and at Integer.MAX_VALUE for a negative one, so the
        // position moves away from its start inside the 0 to MAX bounds given to the scroller.
        int initPos = initVel >= 0 ? 0 : Integer.MAX_VALUE;
        lastFlingPos = initPos;
        mScroller.fling(0, initPos, 0, initVel, 0, Integer.MAX_VALUE, 0,
                Integer.MAX_VALUE);
        touchHandler.listView.touchMode = 4;
        touchHandler.listView.post(this);
    }

    @Override
    final void startScroll(int distance, int duration) {
        int initPos = distance >= 0 ? 0 : Integer.MAX_VALUE;
        lastFlingPos = initPos;
        mScroller.startScroll(0, initPos, 0, distance,
                duration);
        touchHandler.listView.touchMode = 4;
        touchHandler.listView.post(this);
    }

    @Override
    public final void run() {
        switch (touchHandler.listView.touchMode) {
        case 4:
            // With no items or no children there is no view to anchor to, so the fling ends at
            // once.
            if (touchHandler.listView.itemCount == 0 || touchHandler.listView.getChildCount() == 0) {
                endFling();
                return;
            }
            Scroller scroller = mScroller;

            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();

            int delta = lastFlingPos - y;

            int incrementalDeltaY;
            // A positive delta anchors the first child; zero or negative anchors the last. The
            // child's top is stored for trackMotionScroll, and the step is capped at the inner
            // height minus one: height 800 with 10 px padding on each side caps it at 779.
            if (delta > 0) {
                touchHandler.listView.motionPosition = touchHandler.listView.firstPosition;
                View motionView = touchHandler.listView.getChildAt(0);
                touchHandler.motionViewOriginalTop = motionView.getTop();
                final int limit = touchHandler.listView.getHeight() - touchHandler.listView.getPaddingBottom()
                                        - touchHandler.listView.getPaddingTop() - 1;
                incrementalDeltaY = Math.min(limit, delta);
            } else {
                int offsetToLast = touchHandler.listView.getChildCount() - 1;
                touchHandler.listView.motionPosition = touchHandler.listView.firstPosition + offsetToLast;
                View motionView = touchHandler.listView.getChildAt(offsetToLast);
                touchHandler.motionViewOriginalTop = motionView.getTop();
                final int limit = -(touchHandler.listView.getHeight() - touchHandler.listView.getPaddingBottom()
                                            - touchHandler.listView.getPaddingTop() - 1);
                incrementalDeltaY = Math.max(limit, delta);
            }

            boolean atEnd = touchHandler.trackMotionScroll(incrementalDeltaY, incrementalDeltaY);

            if (more && !atEnd) {
                touchHandler.listView.invalidate();
                lastFlingPos = y;
                touchHandler.listView.post(this);
            } else {
                endFling();
            }
            break;
        }
    }
}

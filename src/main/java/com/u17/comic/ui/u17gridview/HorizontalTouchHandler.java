/*
 * Supplies the horizontal parts of the list's touch handling: pointer position and fling velocity
 * are read on the x axis, and flings run through HorizontalFlingRunnable. That runnable reposts
 * itself each frame and moves the list by the scroller's change in x. It stops when the scroller
 * finishes, when trackMotionScroll returns true, when the list has no items or children, or when
 * touch mode is no longer 4.
 */
package com.u17.comic.ui.u17gridview;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/** Touch handling of a list that scrolls horizontally. */
final class HorizontalTouchHandler extends TwoWayAbsListView.TouchHandler {

    HorizontalTouchHandler(TwoWayAbsListView listView) {
        super(listView);
    }

    @Override
    int motionOf(MotionEvent ev) {
        return (int) ev.getX();
    }

    @Override
    int velocityOf(VelocityTracker tracker) {
        return (int) tracker.getXVelocity();
    }

    @Override
    FlingRunnable createFlingRunnable() {
        return new HorizontalFlingRunnable(this);
    }

    @Override
    Runnable createUnpressRunnable(final View child, final TapRunnable tap) {
        return new Runnable() {
            public void run() {
                child.setPressed(false);
                listView.setPressed(false);
                // When dataChanged is set, the tap is dropped and only the pressed state is
                // cleared.
                if (!listView.dataChanged) {
                    listView.post(tap);
                }
                listView.touchMode = -1;
            }
        };
    }

    /** Horizontal twin of FlingScrollRunnable. */
    static final class HorizontalFlingRunnable extends FlingRunnable {
        private int lastFlingX;

        HorizontalFlingRunnable(HorizontalTouchHandler handler) {
            super(handler);
        }

        @Override
        void startFling(int initialVelocity) {
            // Starting at 0 for a non-negative velocity and at Integer.MAX_VALUE for a negative
            // one leaves the scroller the whole range in the fling's direction within its 0 to
            // MAX_VALUE bounds.
            int initialX = initialVelocity >= 0 ? 0 : Integer.MAX_VALUE;
            lastFlingX = initialX;
            mScroller.fling(initialX, 0, initialVelocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            handler.listView.touchMode = 4;
            handler.listView.post(this);
        }

        @Override
        void startScroll(int distance, int duration) {
            int initialX = distance >= 0 ? 0 : Integer.MAX_VALUE;
            lastFlingX = initialX;
            mScroller.startScroll(initialX, 0, distance, 0, duration);
            handler.listView.touchMode = 4;
            handler.listView.post(this);
        }

        @Override
        public void run() {
            TwoWayAbsListView listView = handler.listView;
            // If anything else changes touch mode, the loop ends at the next frame.
            if (listView.touchMode != 4) {
                return;
            }
            if (listView.itemCount == 0 || listView.getChildCount() == 0) {
                endFling();
                return;
            }
            boolean more = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            int limit = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight() - 1;
            // With width 480 and no padding the limit is 479, so a frame where x went from 0 to
            // 600 moves the list by -479 rather than -600.
            int delta = Math.max(-limit, Math.min(limit, lastFlingX - x));
            boolean atEnd = handler.trackMotionScroll(delta, delta);
            if (more && !atEnd) {
                listView.invalidate();
                lastFlingX = x;
                listView.post(this);
            } else {
                endFling();
            }
        }
    }
}

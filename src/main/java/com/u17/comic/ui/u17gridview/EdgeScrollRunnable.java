/*
 * Drives a smooth scroll toward a list position, one step per run. Each run reads the first
 * visible position and picks one child near an edge. It scrolls by an amount worked out from that
 * child's top and height, stores the child's position in lastSeenPosition, and reposts itself on
 * the list until the goal is reached. If the watched position still equals lastSeenPosition, the
 * previous step has not moved the list yet, so the run only reposts and waits. Modes 1 and 2 head
 * for targetPosition; modes 3 and 4 stop at boundPosition.
 */
package com.u17.comic.ui.u17gridview;

import android.view.View;

final class EdgeScrollRunnable extends ScrollRunnable {
    final VerticalTouchHandler touchHandler;

    EdgeScrollRunnable(VerticalTouchHandler touchHandler) {
        super(touchHandler);
        this.touchHandler = touchHandler;
    }

    @Override
    public final void run() {
        final int height = touchHandler.listView.getHeight();
        final int i = touchHandler.listView.firstPosition;
        switch (mode) {
        case 4: {
            // Mode 4 watches the second-to-last child; with fewer than two children lastViewPos is
            // negative and the run ends without reposting.
            int lastViewPos = touchHandler.listView.getChildCount() - 2;
            int lastPos = i + lastViewPos;
            if (lastViewPos >= 0) {
                if (lastPos == lastSeenPosition) {
                    touchHandler.listView.post(this);
                } else {
                    View lastView = touchHandler.listView.getChildAt(lastViewPos);
                    int lastViewHeight = lastView.getHeight();
                    int lastViewTop = lastView.getTop();
                    int lastViewPixelsShowing = height - lastViewTop;
                    lastSeenPosition = lastPos;
                    // While still past the bound, it scrolls back by the visible part of that
                    // child minus extraScroll. For example, height 800, child top 700 and
                    // extraScroll 20 give -(100 - 20) = -80.
                    if (lastPos > boundPosition) {
                        touchHandler.smoothScrollBy(-(lastViewPixelsShowing - extraScroll), scrollDuration);
                        touchHandler.listView.post(this);
                    } else {
                        // At the bound, the child is shifted so its bottom ends extraScroll above
                        // the list bottom, but only when it sits higher than that line. For
                        // example, bottom 700 with end 780 scrolls by -80.
                        final int bottom = lastViewTop + lastViewHeight;
                        int end = height - extraScroll;
                        if (end > bottom) {
                            touchHandler.smoothScrollBy(-(end - bottom), scrollDuration);
                        }
                    }
                }
            }
            return;
        }
        case 3: {
            // Mode 3 is finished once the first visible position equals the bound.
            if (i == boundPosition) {
                return;
            }
            int childCount = touchHandler.listView.getChildCount();
            int secondViewPos = 1;
            int secondPos = secondViewPos + i;
            // Needs at least two children and more items beyond the visible ones; otherwise the
            // run ends without reposting.
            if (childCount > secondViewPos && childCount + i < touchHandler.listView.itemCount) {
                if (secondPos == lastSeenPosition) {
                    touchHandler.listView.post(this);
                } else {
                    View secondView = touchHandler.listView.getChildAt(secondViewPos);
                    int secondViewHeight = secondView.getHeight();
                    int secondViewTop = secondView.getTop();
                    int paddingTop = extraScroll;
                    if (secondPos < boundPosition) {
                        // Before the bound, it scrolls past the second child's bottom less
                        // extraScroll, clamped at zero. For example, top 50, height 120 and
                        // extraScroll 20 give 150.
                        touchHandler.smoothScrollBy(Math.max(0, (secondViewHeight + secondViewTop) - paddingTop), scrollDuration);
                        lastSeenPosition = secondPos;
                        touchHandler.listView.post(this);
                    } else {
                        // At the bound, the second child's top is aligned extraScroll below the
                        // list top if it lies lower than that.
                        if (secondViewTop > paddingTop) {
                            touchHandler.smoothScrollBy(secondViewTop - paddingTop, scrollDuration);
                        }
                    }
                }
            }
            return;
        }
        case 1: {
            // Mode 1 watches the last child and scrolls its hidden part plus a margin each step.
            int childCount = touchHandler.listView.getChildCount() - 1;
            int lastPos = i + childCount;
            if (childCount >= 0) {
                if (lastPos == lastSeenPosition) {
                    touchHandler.listView.post(this);
                } else {
                    View lastView = touchHandler.listView.getChildAt(childCount);
                    int lastViewHeight = lastView.getHeight();
                    int lastViewTop = lastView.getTop();
                    int lastViewPixelsShowing = height - lastViewTop;
                    final int bottom;
                    // The margin is extraScroll unless the last child is the final item, in which
                    // case the list's bottom padding is used. For example, height 800, child top
                    // 700, child height 150 and extraScroll 20 give 150 - 100 + 20 = 70.
                    if (lastPos < (touchHandler.listView.itemCount) - 1) {
                        bottom = extraScroll;
                    } else {
                        bottom = touchHandler.listView.listPadding.bottom;
                    }
                    touchHandler.smoothScrollBy((lastViewHeight - lastViewPixelsShowing) + bottom,
                                    scrollDuration);
                    lastSeenPosition = lastPos;
                    // Reposts only while the last visible position is still short of the target.
                    if (lastPos < targetPosition) {
                        touchHandler.listView.post(this);
                    }
                }
            }
            return;
        }
        case 2:
            // Mode 2 scrolls the first child's top to the margin, which is negative when the child
            // is cut off above: top -40 with extraScroll 20 gives -60. At position 0 the list's
            // top padding serves as the margin, and a missing first child ends the run.
            if (i == lastSeenPosition) {
                touchHandler.listView.post(this);
            } else {
                View firstView = touchHandler.listView.getChildAt(0);
                if (firstView != null) {
                    int firstViewTop = firstView.getTop();
                    final int paddingTop;
                    if (i > 0) {
                        paddingTop = extraScroll;
                    } else {
                        paddingTop = touchHandler.listView.listPadding.top;
                    }
                    touchHandler.smoothScrollBy(firstViewTop - paddingTop, scrollDuration);
                    lastSeenPosition = i;
                    if (i > targetPosition) {
                        touchHandler.listView.post(this);
                    }
                }
            }
            return;
        }
    }
}

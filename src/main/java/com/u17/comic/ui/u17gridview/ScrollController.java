/*
 * Abstract contract for the scrolling helpers of a TwoWayGridView: ask whether an offset can be
 * scrolled, either at once or smoothly over a duration, perform the scroll, reset, and toggle the
 * smooth-scrolling state. The byte constructor only delegates.
 */
package com.u17.comic.ui.u17gridview;

abstract class ScrollController {
    final TwoWayGridView gridView;

    private ScrollController(TwoWayGridView gridView) {
        this.gridView = gridView;
    }

    ScrollController(TwoWayGridView gridView, byte b) {
        this(gridView);
    }

    protected abstract boolean canScrollBy(int offset);

    protected abstract boolean canSmoothScrollBy(int offset, int duration);

    protected abstract void scrollBy(int offset);

    protected abstract void smoothScrollBy(int offset, int duration);

    protected abstract void reset();

    protected abstract void setSmoothScrolling(boolean value);
}

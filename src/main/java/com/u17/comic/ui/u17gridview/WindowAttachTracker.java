/*
 * Records the view's window attach count so that isWindowStable can later confirm the view still
 * has window focus and has not been reattached since. recordAttachCount must run first; until then
 * the stored count is 0.
 */
package com.u17.comic.ui.u17gridview;

class WindowAttachTracker {
    final TwoWayAbsListView view;

    private int attachCount;

    private WindowAttachTracker(TwoWayAbsListView view) {
        this.view = view;
    }

    WindowAttachTracker(TwoWayAbsListView view, byte b) {
        this(view);
    }

    public final void recordAttachCount() {
        attachCount = view.getWindowAttachCount();
    }

    public final boolean isWindowStable() {
        return view.hasWindowFocus() && view.getWindowAttachCount() == attachCount;
    }
}

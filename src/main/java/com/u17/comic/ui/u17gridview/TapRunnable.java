package com.u17.comic.ui.u17gridview;

import android.view.View;
import android.widget.ListAdapter;

/** Reports the tap on an item, unless the data or the window changed since the touch. */
final class TapRunnable extends WindowAttachTracker implements Runnable {
    View child;
    int clickMotionPosition;

    TapRunnable(TwoWayAbsListView view) {
        super(view, (byte) 0);
    }

    @Override
    public void run() {
        if (view.dataChanged) {
            return;
        }
        ListAdapter adapter = view.getAdapter();
        int position = clickMotionPosition;
        if (adapter != null && position >= 0 && position < adapter.getCount() && isWindowStable()) {
            view.performItemClick(child, position, adapter.getItemId(position));
        }
    }
}

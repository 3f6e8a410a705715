package com.u17.comic.ui.u17gridview;

import android.os.Handler;

final class DataChangeHandler extends Handler implements Runnable {
    final TwoWayAdapterView adapterView;

    private DataChangeHandler(TwoWayAdapterView view) {
        super();
        adapterView = view;
    }

    DataChangeHandler(TwoWayAdapterView view, byte b) {
        this(view);
    }

    @Override
    public final void run() {
        // Reposts itself on this handler until dataChanged is cleared, then calls fireOnSelected
        // once.
        if (adapterView.dataChanged) {
            post(this);
            return;
        } else {
            adapterView.fireOnSelected();
            return;
        }
    }
}

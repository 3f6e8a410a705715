/*
 * Keeps a TwoWayAdapterView in step with its adapter's data. onInvalidated marks the data as
 * changed, zeroes the item count and clears the current and pending selection. For adapters with
 * stable ids it also saves the view's instance state. The next onChanged that sees the count rise
 * from zero restores that state once; any other change asks the view to remember its sync state
 * instead. Both paths end by checking focus and requesting a layout.
 */
package com.u17.comic.ui.u17gridview;

import android.database.DataSetObserver;
import android.os.Parcelable;

final class AdapterDataObserver extends DataSetObserver {
    final TwoWayAdapterView adapterView;

    /**
     * Holds state saved at invalidation; it is kept only until the next successful restore.
     */
    private Parcelable savedState;

    AdapterDataObserver(TwoWayAdapterView view) {
        super();
        savedState = null;
        adapterView = view;
    }

    @Override
    public final void onChanged() {
        adapterView.dataChanged = true;
        // oldItemCount must be taken before itemCount is overwritten, because the restore test
        // below compares the two.
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = adapterView.getAdapter().getCount();
        if (adapterView.getAdapter().hasStableIds() && savedState != null
            && adapterView.oldItemCount == 0 && adapterView.itemCount > 0) {
            adapterView.onRestoreInstanceState(savedState);
            savedState = null;
        } else {
            adapterView.rememberSyncState();
        }
        adapterView.checkFocus();
        adapterView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        adapterView.dataChanged = true;
        if (adapterView.getAdapter().hasStableIds()) {
            savedState = adapterView.onSaveInstanceState();
        }
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = 0;
        adapterView.selectedPosition = -1;
        adapterView.selectedRowId = Long.MIN_VALUE;
        adapterView.nextSelectedPosition = -1;
        adapterView.nextSelectedRowId = Long.MIN_VALUE;
        adapterView.needSync = false;
        adapterView.checkSelectionChanged();
        adapterView.checkFocus();
        adapterView.requestLayout();
    }
}

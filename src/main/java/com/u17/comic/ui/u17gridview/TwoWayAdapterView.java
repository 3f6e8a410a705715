/*
 * Holds the position, selection, sync and click state shared by the two-way list and grid.
 * TwoWayAbsListView sets firstPosition, itemCount and dataChanged during layout and adapter
 * changes. performItemClick reports taps to the listener, and checkSelectionChanged notifies a
 * selection change at once or defers it while the data is changing. Saved state keeps
 * firstPosition, which on restore reaches the next layout through needSync and syncPosition.
 */
package com.u17.comic.ui.u17gridview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Adapter;

/**
 * View group backed by an adapter: item count, first shown position, selection and sync state,
 * and the item click listener of the two-way grid.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends ViewGroup {
    /**
     * Adapter position of child 0.
     */
    int firstPosition = 0;
    /**
     * True from an adapter change until the next layout finishes.
     */
    boolean dataChanged;
    int itemCount;
    int oldItemCount;
    int selectedPosition = -1;
    long selectedRowId = Long.MIN_VALUE;
    int nextSelectedPosition = -1;
    long nextSelectedRowId = Long.MIN_VALUE;
    /**
     * The last selection already notified; checkSelectionChanged compares against it.
     */
    private int oldSelectedPosition = -1;
    /** When set, the next layout starts at syncPosition. */
    boolean needSync;
    int syncPosition;
    private OnItemClickListener onItemClickListener;
    private DataChangeHandler selectionNotifier;

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        // Without a listener nothing happens and false is returned, so no click sound plays.
        if (onItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    void rememberSyncState() {
        // With no children there is no shown position to keep, so needSync stays as it was.
        if (getChildCount() > 0) {
            needSync = true;
            syncPosition = firstPosition;
        }
    }

    void checkFocus() {
        setFocusable(itemCount > 0);
    }

    void checkSelectionChanged() {
        if (selectedPosition != oldSelectedPosition) {
            oldSelectedPosition = selectedPosition;
            if (dataChanged) {
                // Told once the pending layout has taken the new data.
                if (selectionNotifier == null) {
                    selectionNotifier = new DataChangeHandler(this, (byte) 0);
                }
                selectionNotifier.post(selectionNotifier);
            } else {
                fireOnSelected();
            }
        }
    }

    void fireOnSelected() {
        // Notifies accessibility services of the selection.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        // Only the first shown position is saved; the selection and the scroll offset are not.
        ss.position = firstPosition;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State of any other class goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        syncPosition = ss.position;
        // The next layout starts from the saved position, which the grid clamps to the item count
        // and moves to its line start.
        needSync = true;
        requestLayout();
    }

    static class SavedState extends BaseSavedState {
        int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The position is written after the superclass state, and the Parcel constructor reads
            // it back in the same order.
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

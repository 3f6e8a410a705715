/*
 * Toggles the chapter list's sort order. The label shows a down arrow when updateOrder returns
 * true and an up arrow otherwise. Nothing happens before the text list adapter exists.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicDetailOrderClickListener implements View.OnClickListener {
    final ComicDetailActivity activity;

    ComicDetailOrderClickListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.textListAdapter != null) {
            if (this.activity.textListAdapter.updateOrder()) {
                this.activity.selectedTitleText.setText("排序↓");
            } else {
                this.activity.selectedTitleText.setText("排序↑");
            }
        }
    }
}

/*
 * Select-all button for the download list. It switches between selecting and clearing every
 * chapter, then refreshes the selected-size display. It does nothing while the download adapter is
 * null.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicDetailSelectAllClickListener implements View.OnClickListener {
    final ComicDetailActivity activity;

    ComicDetailSelectAllClickListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.loadListAdapter != null) {
            // Works as a toggle: if everything is already selected, the click clears the
            // selection.
            if (this.activity.loadListAdapter.isSelectAll()) {
                this.activity.loadListAdapter.unselectAll();
            } else {
                this.activity.loadListAdapter.selectAll();
            }
            ComicDetailActivity.updateSelectedSize(this.activity);
        }
    }
}

package com.u17.comic.activity;

import com.u17.comic.adapter.ComicLoadListAdapter;

final class ComicDetailSelectListener implements ComicLoadListAdapter.LoadListListener {
    final ComicDetailActivity activity;

    ComicDetailSelectListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectedStateChanged(int selectedSize) {
        // The size label and select-all icon are recomputed from the adapter's selection.
        ComicDetailActivity.updateSelectedSize(this.activity);
    }
}

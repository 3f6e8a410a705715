/*
 * Passes each gallery selection's position to RecommendActivity.selectCover, so the chosen cover
 * follows scrolling.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 滚动监听
 */
final class RecommendGallerySelectListener implements AdapterView.OnItemSelectedListener {
    final RecommendActivity activity;

    RecommendGallerySelectListener(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }


    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
            RecommendActivity.selectCover(activity, i);
    }

    /**
     * Clearing the selection does nothing; the last chosen cover stays.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}

/*
 * Opens the comic detail screen for a tapped cover, building a minimal Comic from the Cover at the
 * tapped position.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.model.Comic;
import com.u17.comic.model.Cover;
import com.u17.comic.util.IntentUtil;

/**
 * 封面点击监听
 */
final class RecommendCoverClickListener implements AdapterView.OnItemClickListener {
    final RecommendActivity activity;

    RecommendCoverClickListener(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
            Comic comic = new Comic();
            // Position i indexes coverAdapter directly, so that adapter must be the one backing
            // the clicked AdapterView.
            Cover cover = (Cover)activity.coverAdapter.getItem(i);
            // Only the id, description and name are copied; the other Comic fields keep their
            // defaults.
            comic.setComicId(Integer.valueOf(cover.getComicId()));
            comic.setDesc(cover.getDescribe());
            comic.setName(cover.getName());
            IntentUtil.startComicDetailActivity(activity,comic);
    }
}

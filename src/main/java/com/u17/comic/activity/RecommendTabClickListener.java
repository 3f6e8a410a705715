/*
 * Tab handler on the recommendation screen: it clears all tab selections, selects the tapped view
 * and loads the list for the number stored in the view's tag.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 标签点击响应
 */
final class RecommendTabClickListener implements View.OnClickListener {
    final RecommendActivity activity;

    RecommendTabClickListener(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }

    @Override
    public final void onClick(View view)
    {
            RecommendActivity.clearTabSelection(activity);
            view.setSelected(true);
            // Each tab's tag must hold an integer string such as "2", because parseInt throws on
            // anything else.
            int i = Integer.parseInt(view.getTag().toString());
            RecommendActivity.loadRecommendList(activity, i);
    }
}

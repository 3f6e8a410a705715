/*
 * Reload handler for the recommendation screen: it restarts the slider cover load and the list
 * load, each only when it is not already running. The list always reloads with argument 1.
 */
package com.u17.comic.activity;

import android.view.View;

final class RecommendLoadClickListener implements View.OnClickListener {

    final RecommendActivity activity;

    RecommendLoadClickListener(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }


    @Override
    public final void onClick(View view)
    {
            if (!activity.coverLoading)
                    activity.loadSliderCovers();
            if (!activity.listLoading)
                    RecommendActivity.loadRecommendList(activity, 1);
            }
    }

/*
 * Click handler that repeats the search screen's current load: the hot tags while they are
 * showing, otherwise the search for the stored page and keyword.
 */
package com.u17.comic.activity;

import android.view.View;

final class SearchActionClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchActionClickListener(SearchActivity searchactivity) {
        this.activity=searchactivity;
    }

    @Override
    public final void onClick(View view)
    {
            if (activity.showingHotTags)
                {
                    activity.loadHotTags();
            } else {
                    activity.search(activity.page, activity.keyword);
            }
    }
}

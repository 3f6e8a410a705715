/*
 * Starts a search from a tapped hot tag, using the same steps as the search button, then copies
 * the tag into the input field. A null tag is ignored.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.HotTagCloud;

final class SearchHotTagClickListener implements HotTagCloud.OnTagClickListner {
    final SearchActivity activity;

    SearchHotTagClickListener(SearchActivity searchactivity) {
        this.activity=searchactivity;
    }

    @Override
    public final void onTagClick(String s)
    {
            if (s != null)
                {
                    if (activity.showingHotTags) {
                        activity.hotTagCloud.setVisibility(View.GONE);
                        SearchActivity.clearShowingHotTags(activity);
                    }
                    activity.keyword = s;
                    SearchActivity.hideSoftInput(activity);
                    activity.search(1, activity.keyword);
                    // Setting the input last leaves the field matching activity.keyword.
                    activity.searchInput.setText(s);
            }
    }
}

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
                    if (activity.resultsShown) {
                        activity.hotTagCloud.setVisibility(View.GONE);
                        activity.resetResultsView();
                    }
                    activity.keyword = s;
                    activity.prepareSearch();
                    activity.loadSearchResults(1, activity.keyword);
                    activity.searchInput.setText(s);
            }
    }
}

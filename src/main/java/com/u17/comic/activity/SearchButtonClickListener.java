package com.u17.comic.activity;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchButtonClickListener(SearchActivity searchactivity) {
        this.activity=searchactivity;
    }

    @Override
    public final void onClick(View view)
    {
            String s = activity.searchInput.getEditableText().toString();
            if (s.trim().equals(""))
                {
                    activity.displayToast("请输入搜索内容");
            } else {
                    if (activity.resultsShown)
                            {
                                activity.hotTagCloud.setVisibility(View.GONE);
                                activity.resetResultsView();
                    }
                    activity.keyword = s;
                    activity.prepareSearch();
                    activity.loadSearchResults(1, activity.keyword);
            }
    }
}

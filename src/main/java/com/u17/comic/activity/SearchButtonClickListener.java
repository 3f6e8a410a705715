/*
 * Search button handler: it reads the input and shows a toast when the input is blank. Otherwise
 * it hides the hot tag cloud if it is showing, stores the text as the keyword, hides the keyboard
 * and searches from page 1.
 */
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
            // The text is trimmed only for the blank check, so " abc " is stored and searched with
            // its spaces.
            if (s.trim().equals(""))
                {
                    activity.displayToast("请输入搜索内容");
            } else {
                    if (activity.showingHotTags)
                            {
                                activity.hotTagCloud.setVisibility(View.GONE);
                                SearchActivity.clearShowingHotTags(activity);
                    }
                    activity.keyword = s;
                    SearchActivity.hideSoftInput(activity);
                    // Always page 1, so a new search restarts paging; SearchResultLoadListener
                    // replaces the data for page 1 rather than appending.
                    activity.search(1, activity.keyword);
            }
    }
}

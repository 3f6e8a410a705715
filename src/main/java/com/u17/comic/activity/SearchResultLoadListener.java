/*
 * Applies one page of search results for the keyword and page captured when the request was made.
 * Results are dropped when the result area is hidden or the keyword has changed since then. Page 1
 * replaces the adapter data, scrolls to the top and shows the no-result text when the list is
 * empty; later pages append. Afterwards it clears the searching state and shows the panel with the
 * keyword and the page count.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.json.JsonParse;
import com.u17.comic.model.Comic;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import java.util.List;

import org.json.JSONArray;

/**
 * 搜索结果加载完成
 */
final class SearchResultLoadListener implements Loader.OnLoadCompleteListener {
    final SearchActivity activity;
    final String keyword;
    final int page;

    SearchResultLoadListener(SearchActivity searchactivity, String s, int i) {
        this.activity=searchactivity;
        this.keyword=s;
        this.page=i;
    }

    @Override
    public final void onLoadComplete(LoaderTask loadertask)
    {
            // Drops responses for older searches: a reply for "a" that arrives after the user
            // searched "b" fails the equals check and is ignored. Two replies for the same keyword
            // are not told apart.
            if (!activity.resultsHidden &&
                    keyword .equals(activity.keyword))
                {
                    // The page count and the comic list are both parsed from the same JSONArray.
                    activity.pageCount = JsonParse.parseCategoryListCount((JSONArray)loadertask.getObject());
                    List<Comic> list = JsonParse.parseCategoryList((JSONArray)loadertask.getObject());
                    if (page == 1)
                        {
                            activity.categoryAdapter.setData(list);
                            activity.categoryAdapter.setHightLightString(keyword);
                            activity.resultGrid.scrollTo(0, 0);
                            // A null list does not show the no-result text; only an empty one
                            // does.
                            if (list != null && list.size() == 0)
                                    activity.noResultText.setVisibility(View.VISIBLE);
                            activity.resultGrid.setVisibility(View.VISIBLE);
                    } else {
                            activity.categoryAdapter.addData(list);
                    }
                    SearchActivity.clearSearching(activity);
                    // searching is read after clearSearching, so the progress view receives the
                    // cleared value.
                    activity.showResultsProgress(activity.searching, true, null);
                    activity.searchPanel.setVisibility(View.VISIBLE);
                    activity.tipText.setText(keyword);
                    // Shows the parsed page count as text, so 3 appears as "3".
                    activity.hintText.setText(String.valueOf(activity.pageCount));
            }
    }
}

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
            if (!activity.searchCancelled &&
                    keyword .equals(activity. keyword))
                {
                    activity.resultCount = JsonParse.parseCategoryListCount((JSONArray)loadertask.getObject());
                    List<Comic> list = JsonParse.parseCategoryList((JSONArray)loadertask.getObject());
                    if (page == 1)
                        {
                            activity.categoryAdapter.setData(list);
                            activity.categoryAdapter.setHightLightString(keyword);
                            activity.resultsView.scrollTo(0, 0);
                            if (list != null && list.size() == 0)
                                    activity.emptyView.setVisibility(View.VISIBLE);
                            activity.resultsView.setVisibility(View.VISIBLE);
                    } else {
                            activity.categoryAdapter.addData(list);
                    }
                    activity.hideResultsProgress();
                    activity.showResultState(activity.resultLabel, true, null);
                    activity.resultsContainer.setVisibility(View.VISIBLE);
                    activity.keywordText.setText(keyword);
                    activity.resultCountText.setText(String.valueOf(activity.resultCount));
            }
    }
}

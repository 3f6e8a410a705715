/*
 * Handles a completed hot tag load. It clears the loading flag, marks success and updates the
 * progress view, then parses the JSON array into activity.keywords and passes it to hotTagCloud.
 */
package com.u17.comic.activity;

import com.u17.comic.json.JsonParse;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

/**
 * 热门搜索词加载完成
 */
final class SearchHotTagsLoadListener implements Loader.OnLoadCompleteListener {
    final SearchActivity activity;

    SearchHotTagsLoadListener(SearchActivity searchactivity) {
        this.activity=searchactivity;
    }

    @Override
    public final void onLoadComplete(LoaderTask loadertask)
    {
            SearchActivity.clearLoadingHotTags(activity);
            activity.hotTagsOk = true;
            // loadingHotTags is read after clearLoadingHotTags, so showTagsProgress receives the
            // cleared state.
            activity.showTagsProgress(activity.loadingHotTags, activity.hotTagsOk, null);
            activity.keywords = JsonParse.parseHotTags((JSONArray)loadertask.getObject());
            activity.hotTagCloud.setTagDatas(activity.keywords);
    }
}

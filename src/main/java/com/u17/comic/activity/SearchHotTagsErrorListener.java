/*
 * When the hot tags fail to load, clears the screen's loading state, marks the tags as failed and
 * shows the progress area with the loader's message.
 */
package com.u17.comic.activity;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class SearchHotTagsErrorListener implements Loader.OnLoadErrorListener {
    final SearchActivity activity;

    SearchHotTagsErrorListener(SearchActivity searchactivity) {
        this.activity=searchactivity;
    }

    @Override
    public final void onLoadError(LoaderTask loadertask, int i, String s)
    {
            SearchActivity.clearLoadingHotTags(activity);
            activity.hotTagsOk = false;
            activity.showTagsProgress(activity.loadingHotTags, activity.hotTagsOk, s);
    }
}

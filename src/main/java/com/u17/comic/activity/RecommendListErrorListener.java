/*
 * Handles a failed recommendation list load: it clears the list loading state, marks the list as
 * not loaded and shows the loader's error text as the status. The error code i is not used.
 */
package com.u17.comic.activity;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

/**
 * 加载推荐列表失败只需要更新view就行了
 */
final class RecommendListErrorListener implements Loader.OnLoadErrorListener {
    final RecommendActivity activity;

    RecommendListErrorListener(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }

    @Override
    public final void onLoadError(LoaderTask loadertask, int i, String s)
    {
            RecommendActivity.clearListLoading(activity);
            activity.listLoadOk = false;
            RecommendActivity.showLoadStatus(activity, s);
    }
}

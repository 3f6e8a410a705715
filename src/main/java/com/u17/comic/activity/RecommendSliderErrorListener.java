/*
 * Handles a failed slider cover load: it clears the cover loading state, marks the covers as not
 * loaded and shows the loader's error text. Unlike the success path it posts no message, so no
 * list load starts from here.
 */
package com.u17.comic.activity;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

/**
 * 加载Slider失败
 */
final class RecommendSliderErrorListener implements Loader.OnLoadErrorListener {
    final RecommendActivity activity;

    RecommendSliderErrorListener(RecommendActivity recommendactivity) {
        this.activity=recommendactivity;
    }

    @Override
    public final void onLoadError(LoaderTask loadertask, int i, String s)
    {
            RecommendActivity.clearCoverLoading(activity);
            activity.coverLoadOk = false;
            RecommendActivity.showLoadStatus(activity, s);
    }
}

/*
 * Passes a load failure to ComicDetailActivity.updateLoadStatus with true and the loader's error
 * message; the status code is not used.
 */
package com.u17.comic.activity;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class ComicDetailLoadErrorListener implements Loader.OnLoadErrorListener {
    final ComicDetailActivity activity;

    ComicDetailLoadErrorListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadError(LoaderTask task, int statusCode, String errorMsg) {
        ComicDetailActivity.updateLoadStatus(this.activity, true, errorMsg);
    }
}

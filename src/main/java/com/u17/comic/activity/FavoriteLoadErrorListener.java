/*
 * Reports a failed favorites load to FavoriteActivity.showLoadResult as a failure with the
 * loader's message, and logs that message under the activity tag.
 */
package com.u17.comic.activity;

import com.u17.comic.ULog;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class FavoriteLoadErrorListener implements Loader.OnLoadErrorListener {
    final FavoriteActivity activity;

    FavoriteLoadErrorListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadError(LoaderTask loaderTask, int code, String msg) {
        FavoriteActivity.showLoadResult(this.activity, false, msg);
        ULog.i("" + this.activity.tag, msg);
    }
}

/*
 * Keeps the loaded cover bytes on the activity and passes the same array to the chapter list
 * adapter.
 */
package com.u17.comic.activity;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class ComicDetailCoverLoadListener implements Loader.OnLoadCompleteListener {
    final ComicDetailActivity activity;

    ComicDetailCoverLoadListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete(LoaderTask task) {
        // The task result is cast to byte[], so this listener only suits a load that yields raw
        // bytes.
        this.activity.coverData = (byte[]) task.getObject();
        this.activity.textListAdapter.setCoverData(this.activity.coverData);
    }
}

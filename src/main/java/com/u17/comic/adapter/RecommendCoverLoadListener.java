package com.u17.comic.adapter;

import android.graphics.Bitmap;

import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

final class RecommendCoverLoadListener implements OnLoadCompleteListener {

    RecommendCoverLoadListener(RecommendCoverAdapter recommendcoverAdapter, RecommendCoverHolder recommendcoverholder) {
        this.adapter = recommendcoverAdapter;
        this.holder = recommendcoverholder;
    }

    /**
     * The loaded object is cast to Bitmap and shown in the holder's view, only while the holder's
     * coverUrl is still the loaded url.
     */
    @Override
    public void onLoadComplete(LoaderTask task) {
        Object obj = task.getObject();
        if(task.getUrl().equals(holder.coverUrl)) {
            holder.coverView.setImageBitmap((Bitmap)obj);
        }
    }

    final RecommendCoverAdapter adapter;
    final RecommendCoverHolder holder;

}

package com.u17.comic.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

final class RecommendCoverCacheListener implements OnLoadCompleteListener {

    RecommendCoverCacheListener(RecommendHorizontalAdapter recommendHorizontalAdapter, ImageView imageView) {
        this.adapter = recommendHorizontalAdapter;
        this.imageView = imageView;
    }

    /**
     * The bitmap is cached under the task url before it is shown, so later binds of that url can
     * use the cache. Caching is skipped when the adapter has no memory cache. It is shown only
     * while the view's tag still holds that url, so a recycled view keeps its new cover.
     */
    @Override
    public final void onLoadComplete(LoaderTask task) {
        Bitmap bitmap = (Bitmap)task.getObject();
        if(adapter.memoryCache!=null) {
            adapter.memoryCache.put(task.getUrl(), bitmap);
        }
        if(task.getUrl().equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }

    final RecommendHorizontalAdapter adapter;
    final ImageView imageView;

}

/*
 * Receives cover-image load results for a category row and applies them through the shared holder
 * and adapter state. On error it only removes the row's ImageView entry from the adapter's loaders
 * map. On success it also shows the bitmap and stores it in the adapter's memory cache under the
 * task URL.
 */
package com.u17.comic.adapter;

import android.graphics.Bitmap;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class CategoryCoverLoadListener implements Loader.OnLoadCompleteListener,Loader.OnLoadErrorListener {
    private CategoryViewHolder holder;
    final CategoryAdapter categoryAdapter;

    public CategoryCoverLoadListener(CategoryAdapter categoryAdapter, CategoryViewHolder holder) {
        this.categoryAdapter = categoryAdapter;
        this.holder = holder;
    }

    @Override
    public void onLoadError(LoaderTask loaderTask, int i, String s) {
        // A failed load only drops the image view's entry; the image currently shown is left
        // unchanged.
        categoryAdapter.loaders.remove(holder.image);
    }

    @Override
    public void onLoadComplete(LoaderTask loaderTask) {
        // only apply the bitmap if the holder still shows the comic it was loaded for
        if (loaderTask.getUrl().equals(holder.comic.getCover())) {
            // When the URL no longer matches, the entry stays in loaders and the bitmap is neither
            // shown nor cached.
            categoryAdapter.loaders.remove(holder.image);
            Bitmap bitmap = (Bitmap) loaderTask.getObject();
            holder.image.setImageBitmap(bitmap);
            categoryAdapter.memoryCache.put(loaderTask.getUrl(), bitmap);
        }
    }
}

/*
 * Handles cover loads for a favorite row. On error or completion it removes the row's image view
 * from the adapter's loaderMap. On completion it also shows the bitmap and stores it in the
 * adapter's memory cache under the task URL.
 */
package com.u17.comic.adapter;

import android.graphics.Bitmap;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class FavoriteCoverLoadListener implements Loader.OnLoadCompleteListener, com.u17.loader.Loader.OnLoadErrorListener
{
    final FavoriteListAdapter adapter;
    FavoriteViewHolder holder;

    public FavoriteCoverLoadListener(FavoriteListAdapter favoritelistadapter, FavoriteViewHolder favoriteviewholder)
    {
        adapter = favoritelistadapter;
        holder = favoriteviewholder;
    }

    public final void onLoadComplete(LoaderTask loadertask)
    {
        adapter.loaderMap.remove(holder.image);
        Bitmap bitmap = (Bitmap)loadertask.getObject();
        // The bitmap is applied without comparing its URL to the holder's current favorite.
        holder.image.setImageBitmap(bitmap);
        adapter.memoryCache.put(loadertask.getUrl(), bitmap);
    }


    public final void onLoadError(LoaderTask loadertask, int i, String s)
    {
        adapter.loaderMap.remove(holder.image);
    }
}

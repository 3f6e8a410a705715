/*
 * Handles cover loads for a recently read row. On either outcome it removes the row's image view
 * from loadDic. On completion it also shows the bitmap and caches it in the adapter's memoryCache
 * by URL.
 */
package com.u17.comic.adapter;

import android.graphics.Bitmap;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class LastReadCoverLoadListener implements Loader.OnLoadCompleteListener, com.u17.loader.Loader.OnLoadErrorListener
{
    final LastReadListAdapter adapter;
    private LastReadViewHolder holder;

    public LastReadCoverLoadListener(LastReadListAdapter lastreadlistadapter, LastReadViewHolder lastreadviewholder)
    {
        adapter = lastreadlistadapter;
        holder = lastreadviewholder;
    }

    public final void onLoadError(LoaderTask loadertask, int i, String s)
    {
        // loadDic is reached through the class, not the instance, so it is static and shared by
        // every LastReadListAdapter.
        LastReadListAdapter.loadDic.remove(holder.image);
    }

    public final void onLoadComplete(LoaderTask loadertask)
    {
        LastReadListAdapter.loadDic.remove(holder.image);
        Bitmap bitmap = (Bitmap)loadertask.getObject();
        holder.image.setImageBitmap(bitmap);
        adapter.memoryCache.put(loadertask.getUrl(), bitmap);
    }
}

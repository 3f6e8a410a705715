/*
 * Shows a loaded offline cover on a loading-comic row when the task URL matches the one built from
 * the holder comic's id and install state. A null bitmap is ignored, and one for a null or
 * different comic is recycled. The cover view's tag tracks the bitmap currently displayed, so it
 * can be recycled when replaced.
 */
package com.u17.comic.adapter;

import android.graphics.Bitmap;

import com.u17.comic.URL;
import com.u17.comic.entity.ComicEntity;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class LoadingCoverLoadListener implements Loader.OnLoadCompleteListener
{
    final LoadingComicAdapter adapter;
    final ComicViewHolder holder;

    LoadingCoverLoadListener(LoadingComicAdapter loadingcomicadapter, ComicViewHolder loadingcomicholder)
    {
        adapter = loadingcomicadapter;
        holder = loadingcomicholder;
    }

    public final void onLoadComplete(LoaderTask loadertask)
    {
        ComicEntity comic = holder.comic;
        Bitmap bitmap = (Bitmap)loadertask.getObject();
        if(bitmap!=null) {
            if (comic == null) {
                bitmap.recycle();
            } else {
                String string = URL.getCoverOffLineURL(comic.getId(), comic.getTaskInstallState());
                if (!string.equals(loadertask.getUrl())) {
                    bitmap.recycle();
                } else {
                    // the cover's tag holds the previously shown bitmap, which is recycled before replacing it
                    Bitmap bitmap1 = (Bitmap) holder.cover.getTag();
                    if (bitmap1 != null)
                        bitmap1.recycle();
                    Bitmap bitmap2 = (Bitmap) loadertask.getObject();
                    holder.cover.setImageBitmap(bitmap2);
                    // Storing the new bitmap as the tag lets the next matching load recycle it.
                    holder.cover.setTag(bitmap2);
                }
            }

        }

    }
}

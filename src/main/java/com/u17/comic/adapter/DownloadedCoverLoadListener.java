/*
 * Applies a loaded offline cover to a downloaded-comic row only while it still matches the
 * holder's comic. The expected URL is rebuilt from the comic's id and install state. A null bitmap
 * is ignored, and a bitmap for a null or different comic is recycled. A matching bitmap is shown
 * only if the image view's tag equals the task URL.
 */
package com.u17.comic.adapter;

import android.graphics.Bitmap;

import com.u17.comic.ULog;
import com.u17.comic.URL;
import com.u17.comic.entity.ComicEntity;
import com.u17.loader.LoaderTask;

final class DownloadedCoverLoadListener implements com.u17.loader.Loader.OnLoadCompleteListener
{
    final DownloadedComicAdapter adapter;
    final DownloadedComicHolder holder;

    DownloadedCoverLoadListener(DownloadedComicAdapter downloadedcomicadapter, DownloadedComicHolder downloadedcomicholder)
    {
        adapter = downloadedcomicadapter;
        holder = downloadedcomicholder;
    }

    @Override
    public final void onLoadComplete(LoaderTask loaderTask)
    {
        ComicEntity comic = holder.comic;
        ULog.i((new StringBuilder("xxxtag  1 = ")).append(holder.image.getTag()).toString());

        Bitmap bitmap = (Bitmap)loaderTask.getObject();
        if(bitmap!=null) {
            // drop bitmaps loaded for a cover the holder no longer shows
            if (comic == null) {
                bitmap.recycle();
            } else {
                String url = URL.getCoverOffLineURL(comic.getId(), comic.getTaskInstallState());
                // A different URL means the bitmap is not for the comic the holder shows now, so
                // it is recycled rather than displayed.
                if (!url.equals(loaderTask.getUrl())) {
                    bitmap.recycle();
                } else {
                    ULog.d("xxxtask 1 = " + loaderTask.getUrl());
                    ULog.d("xxxtag  1 = " + holder.image.getTag());
                    // The image view's tag must also equal the task URL; if it does not, the
                    // bitmap is neither shown nor recycled.
                    if (loaderTask.getUrl().equals(holder.image.getTag())) {
                        Bitmap bitmap2 = (Bitmap) loaderTask.getObject();
                        holder.image.setImageBitmap(bitmap2);
                        ULog.d("xxx = " + comic.getName() + " url = " + URL.getCoverOffLineURL(comic.getId(), comic.getTaskInstallState()));
                    }
                }
            }
        }

    }
}

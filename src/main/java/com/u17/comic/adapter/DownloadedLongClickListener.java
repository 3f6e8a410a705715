/*
 * Forwards a long press on a downloaded-comic row to the adapter's listener as a request to open
 * that comic's menu.
 */
package com.u17.comic.adapter;

import android.view.View;

final class DownloadedLongClickListener implements android.view.View.OnLongClickListener
{
    final DownloadedComicAdapter adapter;
    final DownloadedComicHolder holder;

    DownloadedLongClickListener(DownloadedComicAdapter downloadedcomicadapter, DownloadedComicHolder downloadedcomicholder)
    {
        adapter = downloadedcomicadapter;
        holder = downloadedcomicholder;
    }

    public final boolean onLongClick(View view)
    {
        if(adapter.listener != null)
            adapter.listener.onOpenComicMenu(holder.comic);
        // Returning true consumes the long press even when no listener is set.
        return true;
    }
}

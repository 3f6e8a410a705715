/*
 * Sends a tap on a loading-comic row to the adapter's loadComicListener as a request to view that
 * comic's details; with no listener set, the tap is ignored.
 */
package com.u17.comic.adapter;

import android.view.View;

final class LoadingDetailClickListener implements View.OnClickListener
{
    final LoadingComicAdapter adapter;
    final ComicViewHolder holder;

    LoadingDetailClickListener(LoadingComicAdapter loadingcomicadapter, ComicViewHolder loadingcomicholder)
    {
        adapter = loadingcomicadapter;
        holder = loadingcomicholder;
    }

    public final void onClick(View view)
    {
        if(adapter.loadComicListener != null)
            adapter.loadComicListener.onLookComicDetail(holder.comic);
    }
}

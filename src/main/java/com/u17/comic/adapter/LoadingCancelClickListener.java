/*
 * Queues a LoadTaskThread configured with code 5 for the row's comic on the shared thread pool. A
 * click is dropped when checkNetworking returns false or the adapter's isLoading flag is already
 * set. The flag is raised before queuing, so further clicks do nothing while it stays set.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.U17Comic;

final class LoadingCancelClickListener implements View.OnClickListener
{
    final LoadingComicAdapter adapter;
    final ComicViewHolder holder;

    LoadingCancelClickListener(LoadingComicAdapter loadingcomicadapter, ComicViewHolder loadingcomicholder)
    {
        adapter = loadingcomicadapter;
        holder = loadingcomicholder;
    }

    public final void onClick(View view)
    {
        if((!adapter.checkNetworking()) || (adapter.isLoading))
            return;
        adapter.isLoading = true;
        LoadTaskThread loadtaskthread = new LoadTaskThread(adapter);
        loadtaskthread.configure(5, null, holder.comic);
        U17Comic.getThreadPool().execute(loadtaskthread);
    }
}

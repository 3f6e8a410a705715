package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.U17Comic;

final class LoadingStartClickListener implements View.OnClickListener
{
    final LoadingComicAdapter adapter;
    final ComicViewHolder holder;

    LoadingStartClickListener(LoadingComicAdapter loadingcomicadapter, ComicViewHolder loadingcomicholder)
    {
        adapter = loadingcomicadapter;
        holder = loadingcomicholder;
    }

    public final void onClick(View view)
    {
        // The click is ignored unless checkNetworking allows it and no task thread is running.
        // isLoading is set before the task is queued, so repeat clicks do nothing while it stays
        // true.
        if((!adapter.checkNetworking()) || (adapter.isLoading)) {
            return;
        }else {
            adapter.isLoading = true;
            LoadTaskThread loadtaskthread = new LoadTaskThread(adapter);
            loadtaskthread.configure(4, null, holder.comic);
            U17Comic.getThreadPool().execute(loadtaskthread);
        }
    }
}

/*
 * On long press, passes the task tagged on the row view to the downloaded-comic adapter's listener
 * so it can open that task's menu.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.model.ComicLoadTask;

final class TaskMenuLongClickListener implements android.view.View.OnLongClickListener
{
    final ComicLoadTaskAdapter adapter;
    final View view;

    TaskMenuLongClickListener(ComicLoadTaskAdapter comicloadtaskadapter, View view1)
    {
        adapter = comicloadtaskadapter;
        view = view1;
    }

    public final boolean onLongClick(View view1)
    {
        ComicLoadTask comicloadtask = (ComicLoadTask)view.getTag();
        if(comicloadtask != null)
            if(adapter.adapter.listener != null)
                adapter.adapter.listener.onOpenMenu(comicloadtask);
        // Returning true consumes the press even when no task or listener is present.
        return true;
    }
}

/*
 * Asks the downloaded-comic adapter's listener to read the chapter of the task tagged on a task
 * row.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.model.ComicLoadTask;

final class ReadChapterClickListener implements View.OnClickListener
{
    final ComicLoadTaskAdapter adapter;
    final View view;

    ReadChapterClickListener(ComicLoadTaskAdapter comicloadtaskadapter, View view1)
    {
        adapter = comicloadtaskadapter;
        view = view1;
    }

    public final void onClick(View view1)
    {
        // The tag comes from the row view captured at construction, which getView re-tags on each
        // bind.
        ComicLoadTask comicloadtask = (ComicLoadTask)view.getTag();
        if(comicloadtask != null)
            if(adapter.adapter.listener != null)
            {
                Integer integer = comicloadtask.getComicId();
                Integer integer1 = comicloadtask.getChapterId();
                // Only the comic id is checked; a null chapter id is passed on as it is.
                if(integer != null)
                    adapter.adapter.listener.onReadChapter(integer, integer1);
            }
    }
}

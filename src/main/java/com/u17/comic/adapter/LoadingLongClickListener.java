/*
 * Opens a loading comic's menu on long press, but only when two conditions hold: the adapter's
 * comicTasks map holds a non-empty task list for that comic's id, and a loadComicListener is set.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.entity.ComicEntity;
import com.u17.util.DataTypeUtils;

import java.util.List;

final class LoadingLongClickListener implements android.view.View.OnLongClickListener
{
    final LoadingComicAdapter adapter;
    final ComicViewHolder holder;

    LoadingLongClickListener(LoadingComicAdapter loadingcomicadapter, ComicViewHolder loadingcomicholder)
    {
        adapter = loadingcomicadapter;
        holder = loadingcomicholder;
    }

    public final boolean onLongClick(View view)
    {
        ComicEntity comicEntity= holder.comic;
        if((!DataTypeUtils.isEmpty((List)adapter.comicTasks.get(comicEntity.getId()))) && (adapter.loadComicListener != null))
            adapter.loadComicListener.onOpenComicMenu(comicEntity);
        // The long press is consumed in every case, including when no menu opens.
        return true;
    }
}

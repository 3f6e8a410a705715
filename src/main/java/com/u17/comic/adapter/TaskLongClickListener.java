/*
 * Opens the task menu on a long press by handing the row's tagged task to the outer adapter's
 * loadComicListener. It returns true even with no task or listener, so the press is always
 * consumed and no click follows.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.model.ComicLoadTask;

final class TaskLongClickListener implements View.OnLongClickListener {

    TaskLongClickListener(LoadingTaskListAdapter loadingTaskListAdapter,
            View convertView) {
        this.adapter = loadingTaskListAdapter;
        this.view = convertView;
    }

    @Override
    public final boolean onLongClick(View v) {
        ComicLoadTask task = (ComicLoadTask)view.getTag();
        if(task!=null&&adapter.adapter.loadComicListener!=null){
            adapter.adapter.loadComicListener.onOpenMenu(task);
        }
        return true;
    }

    final View view;
    final LoadingTaskListAdapter adapter;
}

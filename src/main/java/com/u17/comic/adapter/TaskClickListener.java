/*
 * Toggles one download task when its row is tapped: a task in state 4 is restarted and any other
 * task is paused. Each request runs as a LoadTaskThread on the app's thread pool. The outer
 * adapter's isLoading flag blocks further taps until the handler clears it. It is cleared here at
 * once when a restart is refused because checkNetworking returns false.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.U17Comic;
import com.u17.comic.model.ComicLoadTask;

final class TaskClickListener implements View.OnClickListener{
    

    TaskClickListener(LoadingTaskListAdapter loadingTaskListAdapter,
            View convertView) {
        this.adapter = loadingTaskListAdapter;
        this.view = convertView;
    }

    @Override
    public final void onClick(View v) {
        if(!adapter.adapter.isLoading) {
            adapter.adapter.isLoading = true;
            
            ComicLoadTask task = (ComicLoadTask)view.getTag();
            if(task.getChapterLoadState()==4){
                boolean isReach = adapter.adapter.checkNetworking();
                if(isReach){
                    LoadTaskThread thread = new LoadTaskThread(adapter.adapter);
                    thread.configure(1, task,null);//重新开始任务
                    U17Comic.getThreadPool().execute(thread);
                }else{
                    adapter.adapter.isLoading = false;
                }
            }else{
                LoadTaskThread thread = new LoadTaskThread(adapter.adapter);
                thread.configure(2, task,null);//暂停任务
                U17Comic.getThreadPool().execute(thread);
            }
        }
    }

    final LoadingTaskListAdapter adapter;
    final View view;
}

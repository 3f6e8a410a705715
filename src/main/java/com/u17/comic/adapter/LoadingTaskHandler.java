/*
 * Applies the results posted by LoadTaskThread on the handler's thread. It sets task states,
 * refreshes rows through updateTaskInChild, shows failure toasts and clears the isLoading flag
 * that TaskClickListener sets before starting a request. Messages 1 to 4 settle one task, and 7
 * and 8 settle a whole comic. Messages 5 and 6 form a pair for the task that was downloading when
 * paused; it is held in pendingTask until its chapter id arrives in arg1.
 */
package com.u17.comic.adapter;

import android.os.Handler;
import android.os.Message;

import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;

import java.util.List;

final class LoadingTaskHandler extends Handler {

    LoadingTaskHandler(LoadingComicAdapter loadingComicAdapter) {
        this.adapter = loadingComicAdapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        // A resumed task takes state 1 unless it is already in state 2.
        case 2:{
            ComicLoadTask task = (ComicLoadTask)msg.obj;
            if(task.getChapterLoadState() != 2) {
                task.setChapterLoadState(1);
            }
            adapter.updateTaskInChild(task);//通知列表刷新
            adapter.isLoading = false;
            break;
        }
        // Re-adding failed, so the task returns to state 4 and a toast names the chapter.
        case 1:{
            ComicLoadTask task = (ComicLoadTask)msg.obj;
            StringBuilder message = new StringBuilder();
            message.append("添加任务:");
            message.append(task.getChapterName());
            message.append(" 失败");
            adapter.showToast(message.toString());
            task.setChapterLoadState(4);
            adapter.updateTaskInChild(task);
            adapter.isLoading = false;
            break;
        }
        case 4:{
            ComicLoadTask task = (ComicLoadTask)msg.obj;
            task.setChapterLoadState(4);
            adapter.updateTaskInChild(task);//通知列表刷新
            adapter.isLoading = false;
            break;
        }
        // Pausing failed, so the task is put back to state 1 and a toast names the chapter.
        case 3:{
            ComicLoadTask task = (ComicLoadTask)msg.obj;
            task.setChapterLoadState(1);
            StringBuilder message = new StringBuilder();
            message.append("停止任务:");
            message.append(task.getChapterName());
            message.append(" 失败");
            adapter.showToast(message.toString());
            adapter.updateTaskInChild(task);
            adapter.isLoading = false;
            break;
        }
        // isLoading stays set here; the pause is not finished until message 6 for the same chapter
        // clears it.
        case 5:{
            pendingTask = (ComicLoadTask)msg.obj;
            break;
        }
        case 6:{
            int chapterId = msg.arg1;
            // A message 6 for any other chapter, or with nothing pending, is ignored, and
            // isLoading stays set.
            if(pendingTask != null && pendingTask.getChapterId().equals(chapterId)) {
                pendingTask.setChapterLoadState(4);
                adapter.updateTaskInChild(pendingTask);
                pendingTask = null;
                adapter.isLoading = false;
            }
            break;
        }
        case 7:{
            ComicEntity comic = (ComicEntity)msg.obj;
            int stopedCount = 0;
            // Tasks in state 4 are counted instead of refreshed. For example, 2 failures out of 5
            // tasks refresh 3 rows and toast a count of 2.
            List<ComicLoadTask> tasks = adapter.comicTasks.get(comic.getId());
            for(ComicLoadTask task: tasks) {
                int state = task.getChapterLoadState();
                if(state == 4) {//不能启动
                    stopedCount++;
                } else {
                    adapter.updateTaskInChild(task);
                }
            }
            if(stopedCount != 0) {
                adapter.showToast("共有"+stopedCount+"个任务启动失败");
            }
            adapter.isLoading = false;
            break;
        }
        case 8:{
            ComicEntity comic = (ComicEntity)msg.obj;
            List<ComicLoadTask> tasks = adapter.comicTasks.get(comic.getId());
            // The manager is asked again which task is downloading. That task is set to state 2
            // and held in pendingTask. Other tasks already in state 4 are refreshed, and the rest
            // are counted as stop failures without a refresh.
            ComicLoadTask taskLoading = adapter.taskManager.getNeedLoadingTask();
            int stopFailCount = 0;
            boolean hasPause = false;
            for(ComicLoadTask task: tasks) {
                int state = task.getChapterLoadState();
                if(taskLoading == null) {//本来就没有正在下载的任务
                    task.setChapterLoadState(4);
                    adapter.updateTaskInChild(task);
                }else {
                    boolean stop = false;
                    if(task.getChapterId().equals(taskLoading.getChapterId())) {
                        task.setChapterLoadState(2);
                        stop = true;
                        pendingTask = task;
                        hasPause = true;
                    }else {
                        if(state == 4) {
                            stop = true;
                        }else {
                            stopFailCount++;
                        }
                    }
                    if(stop) {
                        adapter.updateTaskInChild(task);
                    }
                }
            }
            // When a task is left pending, clearing isLoading is left to its message 6.
            if(!hasPause) {//暂停的可能还在下载，这里暂不更新loading
                adapter.isLoading = false;
            }
            if(stopFailCount != 0) {
                adapter.showToast("共有"+stopFailCount+"个任务停止失败");
            }
            break;
        }
        default:
            break;
        }
    }

    final LoadingComicAdapter adapter;
    /**
     * The task still awaiting its message 6, or null when none is pending.
     */
    private ComicLoadTask pendingTask = null;

}

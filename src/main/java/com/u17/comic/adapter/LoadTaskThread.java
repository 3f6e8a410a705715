/*
 * Runs one pause, resume, start-all or pause-all request for download tasks off the UI thread. It
 * reports each outcome to the adapter's handler as a Message. The caller must call configure with
 * an action code, a task and, for the whole-comic actions, the comic before handing the thread to
 * a pool; run reads only what configure stored. Single-task actions ask the adapter's taskManager
 * and may start or stop the download service. Whole-comic actions also set each task's state
 * before the handler refreshes the rows.
 */
package com.u17.comic.adapter;

import android.os.Message;

import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

final class LoadTaskThread extends Thread {
    LoadTaskThread(LoadingComicAdapter loadingComicAdapter) {
        this.adapter = loadingComicAdapter;
    }

    /**
     * Must run before run(). With a null comic comicTasks stays unset, which is enough for actions
     * 1 and 2, since only actions 4 and 5 read it.
     */
    public final void configure(int action,ComicLoadTask task,ComicEntity comic){
        this.action=action;
        this.task=task;
        this.comic_one=comic;
        // The comic's tasks are copied here, on the UI thread, which is where the list changes.
        if(comic!=null){
            this.comicTasks=new ArrayList<ComicLoadTask>(adapter.comicTasks.get(comic.getId()));
        }
    }

    @Override
    public final void run() {
        switch(action){
            case 2://暂停任务
                // The outcome depends on the task the manager is downloading now. With none,
                // message 3 is sent. For the same chapter, the service is stopped and message 5 is
                // sent. For any other chapter, the task is paused in the queue, sending 4 on
                // success or 3 when pauseLoadById returns false.
                ComicLoadTask curTask=adapter.taskManager.getNeedLoadingTask();
                if(curTask==null){
                    Message msg=Message.obtain();
                    msg.what=3;
                    msg.obj=task;
                    adapter.handler.sendMessage(msg);
                }else{
                    if(curTask.getChapterId().equals(task.getChapterId())){
                        // The running task is stopped through the service, not the queue. Message
                        // 5 only records it as pending, and the handler settles it when a message
                        // 6 with its chapter id arrives.
                        IntentUtil.startComicLoadService(adapter.context, "stop");
                        Message msg=Message.obtain();
                        msg.what=5;
                        msg.obj=task;
                        adapter.handler.sendMessage(msg);
                    }else{
                        boolean isPaused = adapter.taskManager.pauseLoadById(task.getChapterId());
                        if(isPaused){
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj=task;
                            adapter.handler.sendMessage(msg);
                        }else{
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = task;
                            adapter.handler.sendMessage(msg);
                        }
                    }
                }
            break;
            case 1://将任务重新开启
                // A non-null result from addPausedLoad counts as success, which starts the service
                // and sends message 2; otherwise message 1 is sent.
                boolean isAddSuccess = adapter.taskManager.addPausedLoad(task) != null;
                if(isAddSuccess){
                    IntentUtil.startComicLoadService(adapter.context, "start");
                    Message msg=Message.obtain();
                    msg.obj=task;
                    msg.what=2;
                    adapter.handler.sendMessage(msg);
                }else{
                    Message msg=Message.obtain();
                    msg.obj=task;
                    msg.what=1;
                    adapter.handler.sendMessage(msg);
                }
                break;
            case 4://启动全部任务
                List<ComicLoadTask> tasks=comicTasks;
                for(ComicLoadTask task:tasks){
                    // Tasks in state 1 or 2 are skipped. Every other task is re-added and ends in
                    // state 1 if addPausedLoad accepts it, or state 4 if not.
                    if(task.getChapterLoadState()==2||task.getChapterLoadState()==1){
                        continue;
                    }
                    boolean isReach=adapter.taskManager.addPausedLoad(task) != null;
                    if(isReach){
                        task.setChapterLoadState(1);
                    }else{
                        task.setChapterLoadState(4);
                    }
                }
                // The service is started once after the loop, even if nothing was added. Message 7
                // carries the comic, and the handler re-reads that comic's list, which holds the
                // same task objects whose states were set here.
                IntentUtil.startComicLoadService(adapter.context, "start");
                Message msg=Message.obtain();
                msg.what=7;
                msg.obj=comic_one;
                adapter.handler.sendMessage(msg);
                break;
            case 5://暂停全部任务
                // With no task downloading, every task goes to state 4. The downloading chapter is
                // also set to 4 and marks the service for stopping. Any other task becomes 4 only
                // if pauseLoadById succeeds; otherwise its state stays as it was.
                ComicLoadTask task=adapter.taskManager.getNeedLoadingTask();
                boolean needStopService=false;
                for(ComicLoadTask comicloadtask:comicTasks){
                    if(task==null){
                        comicloadtask.setChapterLoadState(4);
                        continue;
                    }
                    if(comicloadtask.getChapterId().equals(task.getChapterId())){
                        comicloadtask.setChapterLoadState(4);
                        needStopService=true;
                        continue;
                    }
                    boolean isPause=adapter.taskManager.pauseLoadById(comicloadtask.getChapterId());
                    if(isPause){
                        comicloadtask.setChapterLoadState(4);
                    }
                }
                // The stop request is sent at most once, after every task has been handled.
                if(needStopService){
                    IntentUtil.startComicLoadService(adapter.context, "stop");
                }
                Message msg1=Message.obtain();
                msg1.what=8;
                msg1.obj=comic_one;
                adapter.handler.sendMessage(msg1);
                break;
            default:
                break;
        }
    }

    final LoadingComicAdapter adapter;
    private ComicLoadTask task;
    private ComicEntity comic_one;
    private List<ComicLoadTask> comicTasks;
    /**
     * Selects the branch in run: 1 resume, 2 pause, 4 start all, 5 pause all. Any other value does
     * nothing and sends no message.
     */
    private int action;

}

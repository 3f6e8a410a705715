/*
 * Background worker that is set up through its public fields before running on the thread pool,
 * and that reports back by messages to activity.handler. Mode 6 checks whether the task is the one
 * now loading. If it is, the worker stops the load service and sends code 10 so deletion waits;
 * otherwise it sends 11 for an immediate delete. Mode 7 pauses a comic's tasks and sends 13 if the
 * running one had to be stopped, else 12.
 */
package com.u17.comic.activity;

import android.os.Message;

import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.util.IntentUtil;

import java.util.List;

final class LoadingTaskThread extends Thread{
		
	final LoadingActivity activity;
	
	// 6: 删除章节任务, 7: 删除作品的全部任务
	public int mode;
	public ComicLoadTask task;
	public ComicEntity entity;
	// Mode 7: a copy of the comic's tasks, taken on the UI thread where the list changes.
	public List<ComicLoadTask> tasks;
	
	LoadingTaskThread(LoadingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch(mode){
		case 6:
			boolean isTaskStart = false;
			ComicLoadTask nTask = activity.taskManager.getNeedLoadingTask();
			if(nTask != null){
				if(task.getChapterId().equals(nTask.getChapterId())){
					IntentUtil.startComicLoadService(activity, "stop");
					isTaskStart = true;
				}
			}
			if(isTaskStart){
				Message msg = Message.obtain();
				msg.what = 10;
				msg.obj = task;
				activity.handler.sendMessage(msg);
			}else{
				Message msg = Message.obtain();
				msg.what = 11;
				msg.obj = task;
				activity.handler.sendMessage(msg);
			}
			break;
		case 7:
			boolean isPause = false;
			List<ComicLoadTask> list = tasks;
			ComicLoadTask needTask = activity.taskManager.getNeedLoadingTask();
			// A task gets load state 4 when nothing is loading, when it is the running task, or
			// when pauseLoadById reports success; a task whose pause fails keeps its state.
			for(ComicLoadTask ltask : list){
				if(needTask == null){
					ltask.setChapterLoadState(4);
					continue;
				}
				if(!ltask.getChapterId().equals(needTask.getChapterId())){
					if(activity.taskManager.pauseLoadById(ltask.getChapterId())){
						ltask.setChapterLoadState(4);
					}
				}else{
					isPause = true;
					ltask.setChapterLoadState(4);
				}
			}
			if(isPause){
				IntentUtil.startComicLoadService(activity, "stop");
				Message msg = Message.obtain();
				msg.what = 13;
				msg.obj = entity;
				activity.handler.sendMessage(msg);
			}else{
				Message msg = Message.obtain();
				msg.what = 12;
				msg.obj = entity;
				activity.handler.sendMessage(msg);
			}
			break;
		}
	}

}

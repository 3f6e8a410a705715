/*
 * Receives the outcome of deleting one chapter task: success removes that task from the adapter,
 * failure shows a toast naming the chapter with the returned message.
 */
package com.u17.comic.activity;

import com.u17.comic.manager.ComicLoadTaskManager.DeleteTaskCallback;
import com.u17.comic.model.ComicLoadTask;

final class ComicTaskDeleteCallback implements DeleteTaskCallback{

	final LoadingActivity activity;
	final ComicLoadTask task;
	
	ComicTaskDeleteCallback(LoadingActivity activity,ComicLoadTask task) {
		super();
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void run(boolean result, String message) {
		if(result){
			activity.adapter.removeComicTask(task);
		}else{
			activity.displayToast("删除任务:" + task.getChapterName() + "失败:" + message);
		}
	}

}

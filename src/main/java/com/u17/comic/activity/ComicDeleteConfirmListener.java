/*
 * Confirms deletion of a whole comic from the download list. If no task is loading, the adapter
 * holds no tasks for the comic, or the loading task belongs to another comic, the comic is deleted
 * at once. Only when the running task is one of this comic's tasks does the work go to a
 * LoadingTaskThread in mode 7. That thread pauses the comic's downloads and stops the running one
 * off the UI thread before deletion.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

final class ComicDeleteConfirmListener implements DialogInterface.OnClickListener{

	final ComicEntity entity;
	final LoadingActivity activity;
	
	ComicDeleteConfirmListener(LoadingActivity activity,ComicEntity entity) {
		super();
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ComicLoadTask loadTask = activity.taskManager.getNeedLoadingTask();
		if(loadTask == null){
			LoadingActivity.deleteComic(activity, entity);
			dialog.cancel();
			return;
		}
		List<ComicLoadTask> list = activity.adapter.getComicLoadTaskByComicId(entity.getId());
		// If the adapter holds no tasks for this comic, the comic is deleted at once.
		if(DataTypeUtils.isEmpty(list)){
			LoadingActivity.deleteComic(activity, entity);
			dialog.cancel();
			return;
		}
		// 正在下载的任务属于该作品时，先在线程中停止下载
		if(list.contains(loadTask)){
			LoadingTaskThread lThread = new LoadingTaskThread(activity);
			lThread.mode = 7;
			lThread.task = loadTask;
			lThread.entity = entity;
			lThread.tasks = new ArrayList<ComicLoadTask>(list);
			U17Comic.getThreadPool().execute(lThread);
			dialog.cancel();
			return;
		}
		// Reached when a task is loading but belongs to another comic, so nothing needs stopping.
		LoadingActivity.deleteComic(activity, entity);
		dialog.cancel();
	}
}

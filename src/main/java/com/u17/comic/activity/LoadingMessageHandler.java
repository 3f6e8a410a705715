/*
 * Applies, on the handler's thread, the deletions that LoadingTaskThread decides in the
 * background. Codes 11 and 12 delete a task or a comic at once. Codes 10 and 13 park the task or
 * comic whose download is being stopped. Code 6 then deletes any parked task, and deletes the
 * parked comic only when the stopped chapter id in arg1 is among its chapters or its chapter list
 * is empty. Code 9 shows a failure toast.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.ComicLoadTask;
import com.u17.util.DataTypeUtils;

import java.util.List;

final class LoadingMessageHandler extends Handler{

	final LoadingActivity activity;

	private ComicEntity entity = null;
	private ComicLoadTask task = null;
	
	LoadingMessageHandler(LoadingActivity activity) {
		super();
		this.activity = activity;
	}



	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		case 6:
			int chapterId = msg.arg1;
			if(task != null){
				LoadingActivity.deleteTask(activity, task);
				task = null;
			}
			if(entity != null){
				List<Integer> list = entity.transChapterIdsToList();
				if(!DataTypeUtils.isEmpty(list)){
					// 停止的章节不属于该作品时，继续等待
					if(!list.contains(chapterId)){
						break;
					}
					LoadingActivity.deleteComic(activity, entity);
				}
				entity = null;
			}
			break;
		case 10:
			task = (ComicLoadTask)msg.obj;
			break;
		case 11:
			ComicLoadTask ltask= (ComicLoadTask)msg.obj;
			LoadingActivity.deleteTask(activity, ltask);
			break;
		case 12:
			ComicEntity entity = (ComicEntity)msg.obj;
			LoadingActivity.deleteComic(activity, entity);
			break;
		case 13:
			this.entity = (ComicEntity)msg.obj;
			break;
		case 9:
			ComicLoadTask rtask = (ComicLoadTask)msg.obj;
			activity.displayToast("删除任务:" + rtask.getChapterName() + "失败");
			break;
		}
	}
}

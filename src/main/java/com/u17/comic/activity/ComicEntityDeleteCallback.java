/*
 * Receives the outcome of deleting a comic's tasks: success removes the comic from the adapter by
 * its id, failure shows a toast with the comic name and the returned message.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.ComicEntity;
import com.u17.comic.manager.ComicLoadTaskManager.DeleteTaskCallback;

final class ComicEntityDeleteCallback implements DeleteTaskCallback{

	final LoadingActivity activity;
	final ComicEntity entity;

	
	ComicEntityDeleteCallback(LoadingActivity activity, ComicEntity entity) {
		super();
		this.activity = activity;
		this.entity = entity;
	}


	@Override
	public final void run(boolean result, String message) {
		if(result){
			activity.adapter.removeData(entity.getId());
		}else{
			activity.displayToast("删除任务:" + entity.getName() + "失败:" + message);
		}
	}
}

/*
 * Routes row actions from the loading-comic adapter to LoadingActivity. Viewing comic details
 * needs a network connection and builds a Comic from the entity's id, description and name. The
 * task menu and the comic menu both lead to delete confirmations.
 */
package com.u17.comic.activity;

import com.u17.comic.adapter.LoadingComicAdapter.LoadComicListener;
import com.u17.comic.entity.ComicEntity;
import com.u17.comic.model.Comic;
import com.u17.comic.model.ComicLoadTask;
import com.u17.comic.util.AppContextUtil;
import com.u17.comic.util.IntentUtil;

final class LoadingComicListener implements LoadComicListener{

	final LoadingActivity activity;
	
	LoadingComicListener(LoadingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onLookComicDetail(ComicEntity entity) {
		// Offline, only a toast is shown and no screen opens.
		if (!AppContextUtil.isNetWorking(activity)) {
			activity.displayToast("您现在没有联网，不能查看作品");
			return;
		}
		Comic comic = new Comic();
		comic.setComicId(entity.getId());
		comic.setDesc(entity.getDescription());
		comic.setName(entity.getName());
		IntentUtil.startComicDetailActivity(activity, comic);
	}

	@Override
	public final void onOpenMenu(ComicLoadTask task) {
		LoadingActivity.confirmDeleteTask(activity, task);
		
	}

	@Override
	public final void onOpenComicMenu(ComicEntity entity) {
		LoadingActivity.confirmDeleteComic(activity, entity);
	}

}

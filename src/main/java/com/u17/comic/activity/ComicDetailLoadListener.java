/*
 * Completion callback for the comic detail request. It keeps the comic id next to the activity so
 * the parsed detail can be stamped with it. It logs the raw reply, clears the loading status,
 * parses the JSONArray into comicDetail and then signals the activity's handler.
 */
package com.u17.comic.activity;

import com.u17.comic.ULog;
import com.u17.comic.json.JsonParse;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class ComicDetailLoadListener implements
		Loader.OnLoadCompleteListener {
	final ComicDetailActivity activity;
	
	final Integer comicId;
	
	ComicDetailLoadListener(ComicDetailActivity activity,Integer comicId) {
		this.activity = activity;
		this.comicId=comicId;
	}

	/**
	 * onLoadComplete 漫画详情加载完成后解析结果，并通知 activity 的 Handler 刷新
	 */
	@Override
	public final void onLoadComplete(LoaderTask task) {
		ULog.d(ComicDetailActivity.logTag + " loadAdapter", "" + task.getObject());
		ComicDetailActivity.updateLoadStatus(activity, false, ComicDetailActivity.loadingMessage);
		activity.comicDetail = JsonParse.parseComicDetail((JSONArray) task.getObject());
		// The id is set after parsing, so the detail always carries the id this listener was
		// created with.
		activity.comicDetail.setComicId(comicId);
		// Sent only after comicDetail and its id are assigned, so the handler reacting to message
		// 2 reads a complete object.
		activity.loadCallback.sendEmptyMessage(2);
	}

}

/*
 * Handles a finished JSON request from the comic detail screen whose reply only needs its message
 * shown. The raw JSONArray is turned into a JsonResult, and the message is toasted without any
 * other check of the result.
 */
package com.u17.comic.activity;

import com.u17.comic.json.JsonParse;
import com.u17.comic.model.JsonResult;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class ComicDetailJsonListener implements
		Loader.OnLoadCompleteListener {
	final ComicDetailActivity activity;

	ComicDetailJsonListener(ComicDetailActivity activity) {
		this.activity = activity;
	}

	/*
	 * 解析返回结果并提示其中的消息
	 * @see com.u17.loader.Loader.OnLoadCompleteListener#onLoadComplete(com.u17.loader.LoaderTask)
	 */
	@Override
	public final void onLoadComplete(LoaderTask task) {
		// The task result must be a JSONArray, or the cast throws before anything is shown.
		JsonResult result = JsonParse.parseJsonResult((JSONArray) task.getObject());
		activity.displayToast(result.getMessage());
	}
}

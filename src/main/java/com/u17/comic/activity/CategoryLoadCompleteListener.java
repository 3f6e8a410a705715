/*
 * Receives a finished category list load and parses the JSON array the task holds into comics. It
 * hands them to the activity, but only if the screen still shows the category the load was started
 * for.
 */
package com.u17.comic.activity;

import com.u17.comic.json.JsonParse;
import com.u17.comic.model.Comic;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import java.util.List;

import org.json.JSONArray;

final class CategoryLoadCompleteListener implements Loader.OnLoadCompleteListener {
	final CategoryActivity activity;
	final int categoryId;

	CategoryLoadCompleteListener(final CategoryActivity activity,
			final int categoryId) {
		this.activity = activity;
		this.categoryId = categoryId;
	}

	@Override
	public final void onLoadComplete(LoaderTask task) {
		// A result for a category the user has since left is dropped, so a late response cannot
		// replace the current list.
		if (activity.cate == categoryId) {
			CategoryActivity.onListLoadFailed(activity, false, "正在下载列表信息");
			// The count is parsed from the same array before the list, and its return value is not
			// kept here.
			JsonParse
					.parseCategoryListCount((JSONArray) (task.getObject()));
			List<Comic> data = JsonParse
					.parseCategoryList((JSONArray) (task
							.getObject()));
			CategoryActivity.onListLoaded(activity, data);
		}
	}
}

package com.u17.comic.activity;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class CategoryLoadErrorListener implements Loader.OnLoadErrorListener {
	final CategoryActivity activity;
	final int categoryId;

	CategoryLoadErrorListener(final CategoryActivity activity,
			final int categoryId) {
		this.activity = activity;
		this.categoryId = categoryId;
	}

	@Override
	public final void onLoadError(LoaderTask task, int errCode, String result) {
		// An error for a category no longer selected is dropped; otherwise result is shown
		// as the error.
		if (activity.cate == categoryId) {
			CategoryActivity.onListLoadFailed(activity, true, result);
		}
	}
}

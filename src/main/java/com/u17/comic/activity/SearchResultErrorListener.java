/*
 * Reports a failed search to the search screen, keeping the keyword the search was started with.
 */
package com.u17.comic.activity;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

final class SearchResultErrorListener implements OnLoadErrorListener {
	
	SearchResultErrorListener(SearchActivity activity, String key) {
		this.activity = activity;
		this.keyword = key;
	}
	final SearchActivity activity;
	final String keyword;
	
	@Override
	public void onLoadError(LoaderTask loadTask, int errorCode, String message) {
		// Nothing is shown once the results are hidden.
		if (activity.resultsHidden) {
			return;
		}
		
		// 如果搜索的有变化，不显示加载结果
		if (keyword.equals(activity.keyword)) {
			SearchActivity.clearSearching(activity);
			// false marks the load as failed, with the loader's message shown.
			activity.showResultsProgress(activity.searching, false, message);
		}
	}
	
}

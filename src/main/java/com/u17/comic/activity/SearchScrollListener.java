/*
 * Scroll listener for the search results list that acts only when scrolling comes to rest.
 */
package com.u17.comic.activity;

import android.widget.AbsListView;

final class SearchScrollListener implements AbsListView.OnScrollListener {

	SearchScrollListener(SearchActivity activity) {
		this.activity = activity;
	} 
	
	final SearchActivity activity;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if(scrollState!=AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			return;
		}
		
		int lastVisibleIndex = view.getLastVisiblePosition();
		int count = view.getAdapter().getCount();
		// For example, with 40 items loaded and pageCount 100, the limit is 40 - 7 = 33, so
		// stopping with the last visible index at 33 or more loads the next page.
		int limitedIndex = count-7;
		// 还有未加载的结果且滚动到接近末尾时加载下一页
		if ((count<activity.pageCount) && (lastVisibleIndex >= limitedIndex)) {
			SearchActivity.loadNextPage(activity);
		}
	}

}

/*
 * Loads the next page of the category list when scrolling stops near the end of the adapter;
 * per-frame scroll events do nothing.
 */
package com.u17.comic.activity;

import android.widget.AbsListView;

import com.u17.comic.ULog;

final class CategoryScrollListener implements AbsListView.OnScrollListener {
	final CategoryActivity activity;

	CategoryScrollListener(final CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int lastVisibleIndex = view.getLastVisiblePosition();
			// The threshold is seven items before the end. With 40 items, an idle stop whose last
			// visible position is 33 or more triggers loadNextPage. With fewer than 7 items the
			// threshold is negative, so every idle stop triggers it.
			int needItend = view.getAdapter().getCount() - 7;
			ULog.d(CategoryActivity.logTag, "@@@@@@@@@@@@@@@@@滚动到底" + lastVisibleIndex
					+ ",item" + needItend);
			if (lastVisibleIndex >= needItend) {
				CategoryActivity.loadNextPage(activity);
			}
		}
	}
}

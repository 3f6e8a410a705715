package com.u17.comic.ui;

public interface LoadMoreListView$OnLoadMoreListener
{
	/**
	 * Called on scrolling to the end; call onLoadMoreStart to stop repeats.
	 */
	public void onLoadMore();
}

package com.u17.comic.adapter;

/**
 * Called with the list position of the row being closed.
 */
public interface FavoriteListAdapter$onItemCloseListner {
	void onItemClose(int position);
}

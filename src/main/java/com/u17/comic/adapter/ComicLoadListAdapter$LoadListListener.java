package com.u17.comic.adapter;

/**
 * Called when the selection changes, with the selected count.
 */
public interface ComicLoadListAdapter$LoadListListener {
	/**
	 * 选中状态改变
	 * @param selectedSize
	 */
	public void onSelectedStateChanged(int selectedSize);
}

package com.u17.comic.adapter;

import com.u17.comic.model.Chapter;

/**
 * Row callbacks for the chapter list; each method receives the chapter of the row concerned.
 */
public interface VerticalTextListAdapter$OnAdapterListner {

	/**
	 * 在线阅读按钮点击事件
	 * 
	 * @param chapter
	 */
	void onReadOnlineClick(Chapter chapter);
	
	/**
	 * 离线阅读按钮点击事件
	 * 
	 * @param chapter
	 */
	void onReadOfflineClick(Chapter chapter);
	
	/**
	 * 刷新章节显示视图
	 * 
	 * @param chapter
	 */
	void updateChapterState(Chapter chapter);
}

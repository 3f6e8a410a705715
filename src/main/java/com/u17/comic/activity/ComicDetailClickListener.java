/*
 * Click handler on the comic detail screen that opens the chapter section once the chapter list
 * adapter has entries, and otherwise shows a toast asking the user to wait.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicDetailClickListener implements View.OnClickListener{
	final ComicDetailActivity activity;
	
	ComicDetailClickListener(ComicDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onClick(View source) {
		// An adapter with zero items means the chapter section is not opened yet.
		if(activity.textListAdapter.getCount()==0) {
			activity.displayToast("正在加载漫画信息，请稍后点击");
		} else {
			// The empty and chapter-section layouts are made visible and the download layout
			// hidden before showChapterSection runs.
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.downloadLayout.setVisibility(View.GONE);
			activity.chapterSectionLayout.setVisibility(View.VISIBLE);
			activity.showChapterSection();
		}
	}

}

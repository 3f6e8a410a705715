/*
 * Sends a chapter tap to the adapter listener: offline reading when its loadStates entry is 3,
 * online reading otherwise, and nothing when no listener is set.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.model.Chapter;

final class ChapterReadOnlineClickListener implements View.OnClickListener{
	

	ChapterReadOnlineClickListener(
			VerticalTextListAdapter verticalTextListAdapter, View view) {
		this.adapter = verticalTextListAdapter;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if(adapter.listener != null) {
			// The chapter is read from the tag of the view captured at construction, not from the
			// clicked view v.
			Chapter chapter = (Chapter) view.getTag();
			Integer lastLoadState = adapter.loadStates.get(chapter.getChapterId());
			if(lastLoadState == 3) {
				adapter.listener.onReadOfflineClick(chapter);
			} else {
				adapter.listener.onReadOnlineClick(chapter);
			}
		}
	}

	final View view;
	final VerticalTextListAdapter adapter;

}

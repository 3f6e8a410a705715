/*
 * Routes a tap on a chapter row to the adapter's listener. A loadStates entry of 3 opens offline
 * reading and any other state opens online reading. Nothing happens when no listener is set.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.model.Chapter;

final class ChapterReadClickListener implements View.OnClickListener {

	ChapterReadClickListener(VerticalTextListAdapter verticalTextListAdapter,
			View view) {
		this.adapter = verticalTextListAdapter;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if(adapter.listener != null) {
			Chapter chapter = (Chapter) view.getTag();
			Integer lastLoadState = adapter.loadStates.get(chapter.getChapterId());
			if(lastLoadState == 3) {
				adapter.listener.onReadOfflineClick(chapter);
			} else {
				adapter.listener.onReadOnlineClick(chapter);
			}
		}
	}

	final VerticalTextListAdapter adapter;
	final View view;

}

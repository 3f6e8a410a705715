/*
 * Reloads the comic detail using the id of the comic already held, so comicDetail must be set
 * before this is clicked.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicDetailRefreshListener implements View.OnClickListener {
	final ComicDetailActivity activity;

	ComicDetailRefreshListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadComicDetail(activity.comicDetail.getComicId());
	}
}

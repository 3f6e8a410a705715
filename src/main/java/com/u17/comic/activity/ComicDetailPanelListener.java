/*
 * Opens the download panel on click: the empty layout and the chapter section layout are hidden,
 * leaving only the download layout of the three visible.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicDetailPanelListener implements View.OnClickListener {
	final ComicDetailActivity activity;

	ComicDetailPanelListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.emptyLayout.setVisibility(View.GONE);
		activity.downloadLayout.setVisibility(View.VISIBLE);
		activity.chapterSectionLayout.setVisibility(View.GONE);
	}
}

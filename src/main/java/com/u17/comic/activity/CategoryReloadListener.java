package com.u17.comic.activity;

import android.view.View;

final class CategoryReloadListener implements View.OnClickListener {
	final CategoryActivity activity;

	CategoryReloadListener(final CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Reloads with the current filters and extraIndex, while a filter change restarts at 1.
		activity.loadPage(activity.cate, activity.theme, activity.serial,
				activity.sort, activity.extraIndex);
	}
}

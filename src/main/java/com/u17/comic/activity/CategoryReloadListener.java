package com.u17.comic.activity;

import android.view.View;

final class CategoryReloadListener implements View.OnClickListener {
	final CategoryActivity activity;

	CategoryReloadListener(final CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Reloads the current page with the current filters, while a filter change restarts at 1.
		activity.loadPage(activity.cate, activity.theme, activity.serial,
				activity.sort, activity.pageIndex);
	}
}

/*
 * When a selector bar changes, copies the selected tags of all three bars into the activity's
 * filter fields. It then hides the grid and reloads the current category.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.ui.CategorySelectBar.OnItemSelectedListenerInterface;

final class CategorySelectListener implements
		OnItemSelectedListenerInterface {
	final CategoryActivity activity;

	CategorySelectListener(final CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean OnItemSelected() {
		activity.theme = activity.categoryBar.getSelectedTag();
		activity.serial = activity.statusBar.getSelectedTag();
		activity.sort = activity.sortBar.getSelectedTag();
		activity.gridView.setVisibility(View.GONE);
		// Page 1 is passed because changed filters start a fresh list rather than continuing the
		// old paging.
		activity.loadPage(activity.cate, activity.theme, activity.serial,
				activity.sort, 1);
		return true;
	}
}

/*
 * Switches the category tab on click, selecting the tapped view and loading its category with the
 * current filters.
 */
package com.u17.comic.activity;

import android.view.View;

final class CategoryTagClickListener implements View.OnClickListener {
	final CategoryActivity activity;

	CategoryTagClickListener(final CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Tapping the tab that is already selected does nothing.
		if (!view.isSelected()) {
			activity.clearTabSelection();
			view.setSelected(true);
			// The view's tag must be an integer string, or Integer.valueOf throws.
			activity.cate = Integer.valueOf(view.getTag().toString());
			activity.selectCategory(activity.cate, activity.theme,
					activity.serial, activity.sort);
		}
	}
}

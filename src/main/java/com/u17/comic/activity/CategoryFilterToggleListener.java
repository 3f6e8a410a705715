/*
 * Click handler that toggles the category screen's bottom bar between shown and gone.
 */
package com.u17.comic.activity;

import android.view.View;

final class CategoryFilterToggleListener implements View.OnClickListener {
	final CategoryActivity activity;

	CategoryFilterToggleListener(final CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Any state other than GONE, INVISIBLE included, counts as shown, so the next click hides
		// the bar.
		if (activity.bottomBar.getVisibility() == View.GONE) {
			activity.bottomBar.setVisibility(View.VISIBLE);
		} else {
			activity.bottomBar.setVisibility(View.GONE);
		}
	}
}

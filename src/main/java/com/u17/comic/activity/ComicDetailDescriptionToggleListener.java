/*
 * Flips the comic description between expanded and collapsed on click, then has the activity lay
 * it out again.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicDetailDescriptionToggleListener implements View.OnClickListener {
	final ComicDetailActivity activity;

	ComicDetailDescriptionToggleListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Clicks are ignored unless the description overflows, since only then is there anything
		// to expand.
		if (activity.descriptionOverflow) {
			if (activity.descriptionExpanded) {
				activity.descriptionExpanded = false;
			} else {
				activity.descriptionExpanded = true;
			}
			activity.adjustDescriptionLayout();
		}
	}
}

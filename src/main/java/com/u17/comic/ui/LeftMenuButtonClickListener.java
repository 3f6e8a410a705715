/*
 * Passes clicks to the button's OnSelected handler only if the view isn't already selected, and
 * discards the handler's result.
 */
package com.u17.comic.ui;

import android.view.View;

final class LeftMenuButtonClickListener implements View.OnClickListener {

	LeftMenuButtonClickListener(LeftMenuBarButton button) {
		this.button = button;
	}
	final LeftMenuBarButton button;

	@Override
	public final void onClick(View v) {
		if (!v.isSelected())
			button.onSelected.onSelected(v);
		return;
	}
}

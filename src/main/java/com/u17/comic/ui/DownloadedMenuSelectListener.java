/*
 * Menu selection handler that replaces the current screen with DownloadedActivity: it starts that
 * activity with no transition animation, then finishes the bar's activity.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.DownloadedActivity;

final class DownloadedMenuSelectListener implements LeftMenuBarButton.OnSelected {
	DownloadedMenuSelectListener(LoadManagerLeftMenuBar loadManagerLeftMenuBar) {
		bar = loadManagerLeftMenuBar;
	}
	final LoadManagerLeftMenuBar bar;

	@Override
	public final boolean onSelected(View v) {
		// The bar's context must be an Activity, or this cast throws.
		Activity activity = (Activity) bar.getContext();
		activity.startActivity(new Intent(activity, DownloadedActivity.class));
		activity.overridePendingTransition(0, 0);
		activity.finish();
		return true;
	}
}

/*
 * Opens the about screen when its entry in the more left menu is chosen, and replaces the current
 * activity instead of stacking on top of it.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.AboutU17Activity;

final class AboutMenuSelectListener implements LeftMenuBarButton.OnSelected {
	
	final MoreLeftMenuBar menuBar;
	
	/**
	 * 更多 左导航条中的菜单“关于我们”
	 */
	AboutMenuSelectListener(final MoreLeftMenuBar menuBar){
		this.menuBar = menuBar;
	}

	public final boolean onSelected(View view) {
		// The menu bar's context must be an Activity, or this cast throws.
		Activity activity = (Activity)menuBar.getContext();
		Intent intent = new Intent(activity, AboutU17Activity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
		return true;
	}

}

/*
 * Menu selection handler that replaces the current screen with UserInfoActivity: it starts that
 * activity with no transition animation, then finishes the bar's activity, which the context must
 * be.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.UserInfoActivity;

final class UserInfoMenuSelectListener implements LeftMenuBarButton.OnSelected {
	final MoreLeftMenuBar bar;

	UserInfoMenuSelectListener(MoreLeftMenuBar moreLeftMenuBar) {
		bar = moreLeftMenuBar;
	}

	@Override
	public final boolean onSelected(View v) {
		Activity activity = (Activity) bar.getContext();
		activity.startActivity(new Intent(activity, UserInfoActivity.class));
		activity.overridePendingTransition(0, 0);
		activity.finish();
		return true;
	}
}

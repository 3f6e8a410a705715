/*
 * Opens the recently-read screen when its left-menu button is selected, bringing an existing
 * instance to the front instead of stacking a new one.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.LastReadActivity;

final class OpenLastReadListener implements LeftMenuBarButton.OnSelected{
	final FavoriteLeftMenuBar bar;
	
	OpenLastReadListener(FavoriteLeftMenuBar bar){
		this.bar = bar;
	}
	@Override
	public final boolean onSelected(View button) {
		//跳转至最近阅读界面
		Activity activity = (Activity)bar.getContext();
		// The bar's context is cast to Activity, so the bar must sit inside an Activity.
		Intent intent = new Intent(activity, LastReadActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	activity.startActivity(intent);
		return true;
	}
}

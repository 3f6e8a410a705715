/*
 * Routes taps on the bottom navigation bar to the matching screen, then finishes the current
 * activity with no transition, so tab screens replace one another instead of piling up. Recommend,
 * category, favourite and search need a network connection, and show a toast instead of switching
 * when there is none. Favourite falls back to the user info screen when nobody is logged in.
 * Override and more switch without any network check.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.CategoryActivity;
import com.u17.comic.activity.FavoriteActivity;
import com.u17.comic.activity.LoadingActivity;
import com.u17.comic.activity.RecommendActivity;
import com.u17.comic.activity.RootActivity;
import com.u17.comic.activity.SearchActivity;
import com.u17.comic.activity.UserInfoActivity;
import com.u17.comic.util.AppContextUtil;

final class BottomBarClickListener implements View.OnClickListener {
	
	final BottomBar bar;
	
	BottomBarClickListener(final BottomBar bar){
		this.bar = bar;
	}

	public final void onClick(View view) {
		// Tapping the tab that is already selected does nothing, so the current screen does not
		// restart itself.
		if(view.isSelected()){
			return;
		}
		Intent intent = new Intent();
		if(view.getId() == R.id.id_bottombar_recommend){
			// The offline check returns before any target is set, so no screen starts and the
			// current one stays open.
			if( AppContextUtil.isNetWorking(bar.getContext())== false ){
				((RootActivity)bar.getContext()).displayToast("请先连接网络");
				return;
			}
			intent.setClass(bar.getContext(), RecommendActivity.class);
		}else if(view.getId() == R.id.id_bottombar_category){
			if( AppContextUtil.isNetWorking(bar.getContext())== false ){
				((RootActivity)bar.getContext()).displayToast("请先连接网络");
				return;
			}
			intent.setClass(bar.getContext(), CategoryActivity.class);
		}else if(view.getId() == R.id.id_bottombar_override){
			intent.setClass(bar.getContext(), LoadingActivity.class);
		}else if(view.getId() == R.id.id_bottombar_favourite){
			if( AppContextUtil.isNetWorking(bar.getContext())== false ){
				((RootActivity)bar.getContext()).displayToast("请先连接网络");
				return;
			}
			// With no logged-in user, the user info screen opens on top of the current activity,
			// which is not finished, so going back returns here.
			if(U17Comic.user == null){
				intent.setClass(bar.getContext(), UserInfoActivity.class);
				Activity activity = (Activity)bar.getContext();
				activity.startActivity(intent);
				return;
			}
			intent.setClass(bar.getContext(), FavoriteActivity.class);
		}else if(view.getId() == R.id.id_bottombar_search){
			if( AppContextUtil.isNetWorking(bar.getContext())== false ){
				((RootActivity)bar.getContext()).displayToast("请先连接网络");
				return;
			}
			intent.setClass(bar.getContext(), SearchActivity.class);
		}else if(view.getId() == R.id.id_bottombar_more){
			intent.setClass(bar.getContext(), UserInfoActivity.class);
		}
		
		Activity activity = (Activity)bar.getContext();
		activity.startActivity(intent);
		// Passing 0 for both animations turns off the switch animation, and finish drops the old
		// tab from the back stack.
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
}

/*
 * Initializes the recommendation API with the bar's activity and opens its recommendation screen
 * only when initialization succeeds; it returns false, unlike the other left-menu handlers.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.view.View;

import com.quararex.recommend.api.RecommendAPI;

final class RecommendListener implements LeftMenuBarButton.OnSelected{
	final FavoriteLeftMenuBar bar;
	
	RecommendListener(FavoriteLeftMenuBar bar){
		this.bar = bar;
	}
	@Override
	public final boolean onSelected(View button) {
		//跳转至推荐列表界面
		Activity activity = (Activity)bar.getContext();
		boolean status = RecommendAPI.init(activity, "YOUR_RECOMMEND_APP_ID", "0");
		// The source position is set whether or not initialization succeeded.
		RecommendAPI.setFromPos(activity, 1);
		if (status){
			RecommendAPI.openRecommendActivity(activity);
		}
		return false;
	}
}

/*
 * Starts a manual version check from the more left menu. It shows a progress dialog, then starts a
 * JsonLoader on the version URL. The complete or error listener later closes that dialog and
 * reports the result.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.view.View;

import com.u17.comic.URL;
import com.u17.comic.activity.BaseActivity;
import com.u17.loader.JsonLoader;

final class CheckUpdateClickListener implements LeftMenuBarButton.OnSelected {
	
	
	final MoreLeftMenuBar menuBar;
	final Context context;
	
	CheckUpdateClickListener(final MoreLeftMenuBar menuBar, final Context context){
		this.menuBar = menuBar;
		this.context = context;
	}
	
	/**
	 * 更多 左导航条中的检查更新
	 */
	public final boolean onSelected(final View view) {
		((BaseActivity)menuBar.context).showProgressDialog("更新检查", "正在检查更新");
		String url = URL.getVersionURL();
		JsonLoader loader = new JsonLoader(url, true, context);
		// Both listeners get this object so they can reach the menu bar's context. They are
		// registered before start so that no result arrives without a handler.
		loader.setOnLoadCompleteListener(new VersionLoadCompleteListener(this));
		loader.setOnLoadErrorListener(new VersionLoadErrorListener(this));
		loader.start();
		return true;
	}

}

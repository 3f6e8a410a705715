/*
 * Handles a failed version check: it closes the progress dialog, then shows a short toast in the
 * centre of the screen with the loader's error text after the failure message.
 */
package com.u17.comic.ui;

import android.view.Gravity;
import android.widget.Toast;

import com.u17.comic.activity.BaseActivity;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class VersionLoadErrorListener implements Loader.OnLoadErrorListener {

	final CheckUpdateClickListener parent;

	VersionLoadErrorListener(final CheckUpdateClickListener parent){
		this.parent = parent;
	}

	public final void onLoadError(LoaderTask task, int errorCode, String errorString) {
		((BaseActivity)parent.menuBar.context).dismissProgressDialog();
		Toast toast = Toast.makeText(parent.menuBar.context, "更新检查失败:"+errorString, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}

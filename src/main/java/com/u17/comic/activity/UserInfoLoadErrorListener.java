/*
 * Handles a failed user-info network request by closing the progress dialog and showing a centered
 * toast asking to retry; the loader's error code and message are not shown.
 */
package com.u17.comic.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

final class UserInfoLoadErrorListener implements OnLoadErrorListener {
	
	UserInfoLoadErrorListener(UserInfoActivity activity) {
		this.activity = activity;
	}
	final UserInfoActivity activity;
	
	@Override
	public void onLoadError(LoaderTask loaderTask, int errorCode, String message) {
		activity.dismissProgressDialog();
		Toast t = Toast.makeText(activity, "网络错误，请重试", Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
}

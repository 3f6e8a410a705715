/*
 * Handles a failed update download. It logs and toasts the loader's message, re-enables the
 * confirm button that UpdateStartListener disabled and relabels it as a retry, and shows the
 * cancel button that was hidden.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.Toast;

import com.u17.comic.ULog;
import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

final class UpdateLoadErrorListener implements OnLoadErrorListener {

	UpdateLoadErrorListener(UpdateActivity activity) {
		this.activity = activity;
	}
	final UpdateActivity activity;

	@Override
	public void onLoadError(LoaderTask loaderTask, int errorCode, String message) {
		ULog.d("UpdateActivity","onLoadError CODE:" + errorCode + ","
				+ message);
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		
		activity.confirmButton.setText("重试");
		activity.confirmButton.setEnabled(true);
		
		activity.cancelButton.setVisibility(View.VISIBLE);
	}
}

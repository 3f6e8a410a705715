/*
 * Called when the update download finishes; it logs the event and has the UpdateActivity install
 * the package without reading the task result.
 */
package com.u17.comic.activity;

import com.u17.comic.ULog;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

final class UpdateLoadCompleteListener implements OnLoadCompleteListener {

	UpdateLoadCompleteListener(UpdateActivity activity) {
		this.activity = activity;
	}

	
	final UpdateActivity activity;

	@Override
	public void onLoadComplete(LoaderTask loaderTask) {
		
		ULog.d("UpdateActivity","onLoadComplete");
		
		activity.installApk();
	}
}

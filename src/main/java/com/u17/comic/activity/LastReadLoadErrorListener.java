/*
 * Turns a failed last-read request into a failed load result that shows the loader's message; the
 * result code is ignored.
 */
package com.u17.comic.activity;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

final class LastReadLoadErrorListener implements OnLoadErrorListener{

	LastReadLoadErrorListener(LastReadActivity activity) {
		super();
		this.activity = activity;
	}

	final LastReadActivity activity;
	
	@Override
	public final void onLoadError(LoaderTask task, int resultCode, String message) {
		LastReadActivity.showLoadResult(activity, false, message);

	}

}

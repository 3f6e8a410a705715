/*
 * Reports a failed load on the comic detail screen by showing the loader's message as a toast; the
 * task and the error code are not used.
 */
package com.u17.comic.activity;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class ComicDetailErrorListener implements Loader.OnLoadErrorListener{
	final ComicDetailActivity activity;
	
	ComicDetailErrorListener(ComicDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onLoadError(LoaderTask task, int error, String msg) {
		activity.displayToast(msg);
	}

}

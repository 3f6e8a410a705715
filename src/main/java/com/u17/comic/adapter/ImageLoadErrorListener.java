/*
 * On an image load error, looks up the page position stored under the task's URL in
 * loadingPositions. It removes that entry and has the container show error info at that position.
 * URLs with no entry are ignored.
 */
package com.u17.comic.adapter;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

final class ImageLoadErrorListener implements OnLoadErrorListener {

	ImageLoadErrorListener(BaseImageTouchAdpter baseImageTouchAdpter) {
		this.adapter = baseImageTouchAdpter;
	}

	@Override
	public final void onLoadError(LoaderTask task, int code, String message) {
		Integer position = (Integer) adapter.loadingPositions.get(task.getUrl());
		if(position != null) {
			adapter.loadingPositions.remove(task.getUrl());
			adapter.container.setErrorInfo(position);
		}
	}

	final BaseImageTouchAdpter adapter;

}

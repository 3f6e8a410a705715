/*
 * Turns loader progress into a whole percent for the page position stored under the task's URL,
 * then passes it to the container's updateLoading.
 */
package com.u17.comic.adapter;

import com.u17.loader.Loader.OnLoadProcessListener;
import com.u17.loader.LoaderTask;

final class ImageLoadProgressListener implements OnLoadProcessListener {

	ImageLoadProgressListener(BaseImageTouchAdpter baseImageTouchAdpter) {
		this.adapter = baseImageTouchAdpter;
	}

	@Override
	public final void onLoadProcess(LoaderTask task, long loadSize, long totalSize) {
		Integer position = (Integer) adapter.loadingPositions.get(task.getUrl());
		if(position != null) {
			// Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
			// 51200/2048 = 25.
			int percent = (int)(loadSize*100/totalSize);
			adapter.container.updateLoading(position, percent);
		}

	}

	final BaseImageTouchAdpter adapter;

}

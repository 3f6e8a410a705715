/*
 * Stores the bytes of a finished load as the adapter's coverData, casting the loaded object to
 * byte[], so the task must produce raw bytes.
 */
package com.u17.comic.adapter;

import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;

final class ChapterImageLoadListener implements OnLoadCompleteListener {


	ChapterImageLoadListener(VerticalTextListAdapter verticalTextListAdapter) {
		this.adapter = verticalTextListAdapter;
	}

	@Override
	public final void onLoadComplete(LoaderTask task) {
		byte[] data = (byte[])task.getObject();
		adapter.coverData = data;
	}

	final VerticalTextListAdapter adapter;

}

/*
 * Receives the finished cover image load, keeps the bitmap on the activity, shows it in the cover
 * view and then asks the activity to refresh its cover display.
 */
package com.u17.comic.activity;

import android.graphics.Bitmap;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class ComicDetailCoverListener implements Loader.OnLoadCompleteListener{
	final ComicDetailActivity activity;
	
	ComicDetailCoverListener(ComicDetailActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onLoadComplete(LoaderTask task) {
		// The task result is cast to Bitmap here, so any other result type throws
		// ClassCastException.
		activity.coverBitmap=(Bitmap)task.getObject();
		activity.coverImage.setImageBitmap((Bitmap)task.getObject());
		activity.updateCoverView();
	}
	

}

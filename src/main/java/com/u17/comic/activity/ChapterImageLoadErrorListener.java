package com.u17.comic.activity;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

/**
 * Clears the loading flag and sets imageListLoaded to false, so the bottom action retries the
 * image list.
 */
final class ChapterImageLoadErrorListener implements OnLoadErrorListener
{

	ChapterImageLoadErrorListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onLoadError(LoaderTask task, int state, String msg)
	{
		activity.isLoadingImageList = false;
		activity.imageListLoaded = false;
		activity.showLoadStatus(msg);
	}

	final ReadActivity activity;
}

package com.u17.comic.activity;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

/**
 * Clears the loading flag and sets detailLoaded to false, so the bottom action reloads the
 * detail.
 */
final class ComicDetailLoadErrorListener2 implements OnLoadErrorListener
{

	ComicDetailLoadErrorListener2(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onLoadError(LoaderTask task, int state, String msg)
	{
		activity.isLoadingDetail = false;
		activity.detailLoaded = false;
		activity.showLoadStatus(msg);
	}

	final ReadActivity activity;
}

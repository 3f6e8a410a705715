package com.u17.comic.activity;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

/**
 * A load error posts message 5, the same message a successful save posts.
 */
final class ImageTucaoLoadErrorListener implements OnLoadErrorListener
{

	ImageTucaoLoadErrorListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onLoadError(LoaderTask task, int state, String msg)
	{
		activity.handler3.sendEmptyMessage(5);
	}

	final ReadActivity activity;
}

package com.u17.comic.activity;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

/**
 * A load error posts message 6, the tucao update error.
 */
final class ImageTucaoLoadErrorListener implements OnLoadErrorListener
{

	ImageTucaoLoadErrorListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onLoadError(LoaderTask task, int state, String msg)
	{
		activity.messageHandler.sendEmptyMessage(6);
	}

	final ReadActivity activity;
}

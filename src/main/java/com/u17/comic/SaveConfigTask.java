/*
 * Runs Config.executeSave on an AsyncTask worker thread for the Config given to the constructor,
 * and does nothing once it finishes.
 */
package com.u17.comic;

import android.os.AsyncTask;

final class SaveConfigTask extends AsyncTask
{

	@Override
	protected final Object doInBackground(Object aobj[])
	{
		config.executeSave();
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
	}

	 SaveConfigTask(Config config1)
	{
		super();
		config = config1;
	}

	final Config config;
}

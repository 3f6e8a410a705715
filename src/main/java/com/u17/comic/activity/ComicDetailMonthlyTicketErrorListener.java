/*
 * When the monthly ticket request fails, closes the progress dialog and shows a long toast saying
 * the monthly tickets could not be fetched. The error code and result text are not used.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class ComicDetailMonthlyTicketErrorListener implements
		Loader.OnLoadErrorListener {
	final ComicDetailActivity activity;

	ComicDetailMonthlyTicketErrorListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadError(LoaderTask task, int errCode, String result) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, "获取月票失败", Toast.LENGTH_LONG).show();
	}
}

/*
 * When a ticket request fails, closes the progress dialog and shows a long toast about a network
 * failure. The error code and result text are ignored.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class ComicDetailTicketErrorListener implements
		Loader.OnLoadErrorListener {
	final ComicDetailActivity activity;

	ComicDetailTicketErrorListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadError(LoaderTask task, int errCode, String result) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, "网络死掉了，请揉捏客户端或刷新重试", Toast.LENGTH_LONG).show();
	}
}

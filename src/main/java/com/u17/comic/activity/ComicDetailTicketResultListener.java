package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ComicDetailTicketResultListener implements Loader.OnLoadCompleteListener {
	final ComicDetailActivity activity;

	ComicDetailTicketResultListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadComplete(LoaderTask task) {
		// The dialog is dismissed first, even when the result is null or fails to parse.
		activity.dismissProgressDialog();
		Object result = task.getObject();
		if (result != null) {
			JSONArray jsonArray = (JSONArray) result;
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int code = jsonObject.getInt("code");
				String message = jsonObject.getString("message");
				// A positive code opens the ticket dialog with the tickets left. Any other code shows
				// message. A parse error is only printed.
				if (code > 0) {// 表示成功
					int ticket = jsonObject.getInt("ticket");
					ComicDetailActivity.showTicketDialog(activity, ticket);
				} else {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

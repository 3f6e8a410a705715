/*
 * Handles the reply to a ticket post. It closes the progress dialog and reads the first object of
 * the JSON array result. It shows that object's message, and on success updates the open ticket
 * dialog with the tickets left.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.comic.ULog;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ComicDetailTicketLoadListener implements Loader.OnLoadCompleteListener {
	final ComicDetailActivity activity;

	ComicDetailTicketLoadListener(final ComicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadComplete(LoaderTask task) {
		activity.dismissProgressDialog();
		ULog.d("" + ComicDetailActivity.logTag, "result:" + task.getObject());
		Object result = task.getObject();
		// A null result ends here, after the dialog is already closed, with no message.
		if (result != null) {
			JSONArray jsonArray = (JSONArray) result;
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int code = jsonObject.getInt("code");
				String message = jsonObject.getString("message");
				// A positive code means success. For example, code 1 with ticket 3 shows the
				// message and sets the dialog's remaining count to 3. Zero or a negative code only
				// shows the message.
				if (code > 0) {// 表示成功
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					int ticket = jsonObject.getInt("ticket");
					activity.ticketDialog.setTicketLaveView(ticket);
				} else {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

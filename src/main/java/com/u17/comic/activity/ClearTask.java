/*
 * Background task that runs the clear command named by its first parameter and reports a result
 * message to the SettingActivity as a toast.
 */
package com.u17.comic.activity;

import android.os.AsyncTask;

import com.u17.comic.manager.ComicLoadTaskManager;

final class ClearTask extends AsyncTask<Object, Object, Object> {

	@Override
	protected void onPostExecute(Object result) {
		// doInBackground returns a string, so the dialog is dismissed and a toast appears even for
		// an unknown command.
		if (result != null) {
			activity.dismissProgressDialog();
			activity.displayToast(result.toString());
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		String result = "";
		// Only the first parameter is read; an unrecognized command leaves the result as the empty
		// string.
		if (params[0].toString().equals("delCache")) {
			SettingActivity.clearAllCaches();
			result = "清空缓存" + "成功";
		} else if (params[0].toString().equals("delAll")) {
			ComicLoadTaskManager manager = ComicLoadTaskManager.getInstance();
			manager.getAllComicEntity();
			manager.getAllComTasks();
			result = "清空数据" + "成功";
		}
		return result;
	}

	private ClearTask(SettingActivity activity) {
		this.activity = activity;
	}

	ClearTask(SettingActivity activity, byte ignored) {
		this(activity);
	}
	
	final SettingActivity activity;
}

/*
 * On a tap, finds or creates the app's download task and refreshes it from the AppInfo. It then
 * saves the task to the database when one exists and hands it to DownloadManager to start.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Download or update button: creates the app's download task (or reuses it) and starts it.
 */
public final class InstallClickListener implements View.OnClickListener {
	final AppInfo appInfo;
	final ResultCallback callback;
	final Context context;
	final boolean confirm;

	public InstallClickListener(AppInfo appInfo, ResultCallback callback, Context context, boolean confirm) {
		this.appInfo = appInfo;
		this.callback = callback;
		this.context = context;
		this.confirm = confirm;
	}

	@Override
	public final void onClick(View view) {
		AppContext ac = AppContext.getInstance();
		DownloadTask task = ac.getDownloadTask(appInfo.appId);
		// A new task keeps its defaults (status 5, resume on) and joins the shared list before it
		// is filled in.
		if (task == null) {
			task = new DownloadTask();
			task.appKey = appInfo.appId;
			task.createTime = System.currentTimeMillis();
			ac.taskList.add(task);
		} else if (task.status == 0) {
			// A tap during a running download (status 0) is ignored.
			return;
		} else {
			// a finished file or another version is fetched again from the start
			task.showTimes = task.status != 1 && task.versionCode == appInfo.versionCode;
		}
		task.name = appInfo.name;
		task.packageName = appInfo.packageName;
		task.versionCode = appInfo.versionCode;
		task.url = appInfo.downloadUrl;
		task.savePath = StoragePaths.getBasePath() + "apk/";
		// The file name comes from the URL hash, so the same URL always maps to the same file.
		// That is what lets a paused download resume.
		task.fileName = UrlHasher.hash(task.url) + ".apk";
		task.filePath = task.savePath + task.fileName;
		task.wifiOnly = RecommendPrefs.isWifiDownloadEnabled();
		task.listenerRef = new WeakReference<ResultCallback>(callback);
		AppDatabase db = ac.getDatabase();
		if (db != null) {
			db.updateTask(task);
		}
		if (confirm) {
			ConfirmDialog.show(context, "开始下载");
		}
		DownloadManager.getInstance().start(task);
	}
}

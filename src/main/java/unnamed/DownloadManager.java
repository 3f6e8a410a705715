package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts downloads: a task is started at once by start, and every task put in status 5 (queued)
 * is started by a check that runs each second on the UI thread. A WiFi-only task off WiFi waits
 * in status 3 instead.
 */
public class DownloadManager {
	private static DownloadManager instance = null;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable queueCheck = new Runnable() {
		@Override
		public void run() {
			DownloadTaskList list = AppContext.getInstance().taskList;
			for (int i = 0; i < list.size(); i++) {
				DownloadTask task = list.get(i);
				if (task != null && task.status == 5) {
					start(task);
				}
			}
			handler.postDelayed(this, 1000L);
		}
	};

	private DownloadManager() {
		handler.postDelayed(queueCheck, 1000L);
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void start(DownloadTask task) {
		ResultCallback listener = listenerOf(task.listenerRef);
		if (listener == null) {
			AppInfo app = AppContext.getInstance().getAppInfo(task.appKey);
			if (app != null) {
				listener = listenerOf(app.listenerRef);
			}
		}
		if (task.wifiOnly && !NetworkState.isWifi()) {
			task.status = 3;
			if (listener != null) {
				Map result = new HashMap();
				result.put("tasktype", Integer.valueOf(0x68));
				result.put("appkey", task.appKey);
				result.put("errcode", Integer.valueOf(205));
				listener.onResult(result);
			}
			return;
		}
		DownloadTasks.startDownload(task, listener, task.showTimes || task.retry, task.silent);
		task.retry = false;
	}

	private static ResultCallback listenerOf(WeakReference<ResultCallback> ref) {
		return ref == null ? null : ref.get();
	}
}

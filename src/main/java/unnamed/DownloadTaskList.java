/*
 * Holds download tasks in a list where every public method locks the instance, so threads see each
 * operation whole. Lookups scan in insertion order and return the first match or null. The
 * counters tally tasks by status code.
 */
package unnamed;

import java.util.ArrayList;

public class DownloadTaskList {
	private final ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();

	public synchronized void add(DownloadTask task) {
		list.add(task);
	}

	public synchronized int size() {
		return list.size();
	}

	public synchronized DownloadTask get(int index) {
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	public synchronized DownloadTask findByKey(String appKey) {
		for (DownloadTask task : list) {
			// A null key never matches, since equals(null) is false, so findByKey(null) returns
			// null.
			if (task.appKey != null && task.appKey.equals(appKey)) {
				return task;
			}
		}
		return null;
	}

	public synchronized DownloadTask getByPackageName(String packageName) {
		for (DownloadTask task : list) {
			if (task.packageName != null && task.packageName.equals(packageName)) {
				return task;
			}
		}
		return null;
	}

	/** The task whose file is at this path. */
	public synchronized DownloadTask findTask(String filePath) {
		for (DownloadTask task : list) {
			if (task.filePath != null && task.filePath.equals(filePath)) {
				return task;
			}
		}
		return null;
	}

	public synchronized void removeByKey(String appKey) {
		// Only the first task with the key is removed.
		list.remove(findByKey(appKey));
	}

	private synchronized int count(int status) {
		int n = 0;
		for (DownloadTask task : list) {
			if (task.status == status) {
				n++;
			}
		}
		return n;
	}

	/** Queued (5) or waiting for WiFi (3). */
	public int countWaiting() {
		// This makes two separately locked passes, so the sum can mix states if tasks change in
		// between.
		return count(5) + count(3);
	}

	public int countRunning() {
		return count(0);
	}

	public int getExpiredCount() {
		return count(3);
	}

	public int getPendingCount() {
		return count(2);
	}
}

/*
 * submit takes an id from a counter and passes the task to restartTask. restartTask records the
 * task in the holders map and runs it on the single background thread or the cached pool. Reusing
 * an id cancels the earlier task if its holder is still active. When a run ends, even by
 * exception, its holder is marked inactive. It is removed only if it is still the one mapped to
 * the id, so a replaced task cannot remove its replacement. getHandle returns the running task for
 * an id, or null once it has ended.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs server tasks and downloads on worker threads and keeps each by id until it ends.
 * Background jobs (serial = true) run one after another; the others run side by side.
 */
public class RequestTaskExecutor {
	private static RequestTaskExecutor instance = new RequestTaskExecutor();
	private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
	private static final ExecutorService poolExecutor = Executors.newCachedThreadPool();
	private static final HashMap<Integer, TaskHolder> holders = new HashMap<Integer, TaskHolder>();
	private static int nextId = 1;

	public static RequestTaskExecutor getInstance() {
		return instance;
	}

	public static int submit(ServerRequestTask task, Bundle params, boolean serial) {
		int id;
		synchronized (holders) {
			id = nextId++;
		}
		restartTask(id, task, params, serial);
		return id;
	}

	public static void restartTask(final int id, final ServerRequestTask task, final Bundle params, boolean serial) {
		final TaskHolder holder = new TaskHolder(task, params);
		holder.code = id;
		TaskHolder old;
		synchronized (holders) {
			old = holders.put(Integer.valueOf(id), holder);
		}
		if (old != null && old.active) {
			old.task.cancel();
		}
		(serial ? serialExecutor : poolExecutor).execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run(params);
				} finally {
					holder.active = false;
					synchronized (holders) {
						if (holders.get(Integer.valueOf(id)) == holder) {
							holders.remove(Integer.valueOf(id));
						}
					}
				}
			}
		});
	}

	public DownloadHandle getHandle(int id) {
		synchronized (holders) {
			TaskHolder holder = holders.get(Integer.valueOf(id));
			return holder == null ? null : holder.task;
		}
	}
}

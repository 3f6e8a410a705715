/*
 * Runs loaders on a fixed-size thread pool, ten threads by default, by executing each loader's
 * thread. Loaders still waiting in the queue can be cancelled and dropped together with clear, or
 * removed one at a time with removeQueueLoader.
 */
package com.u17.loader;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class LoaderPool {
	private ThreadPoolExecutor executor;

	public LoaderPool() {
		this(10);
	}

	public LoaderPool(int corePoolSize) {
		executor = (ThreadPoolExecutor) Executors
				.newFixedThreadPool(corePoolSize);
	}

	public void execute(Loader loader) {
		executor.execute(loader.getThread());
	}

	public void clear() {
		// Every queued runnable is cast to BaseLoader.LoaderThread, so only loader threads may be
		// submitted here.
		for (java.lang.Runnable runnable : executor.getQueue()) {
			((BaseLoader.LoaderThread) (runnable)).cancel();
		}
		executor.getQueue().clear();
	}

	public int getActiveCount() {
		return executor.getActiveCount();
	}

	public boolean removeQueueLoader(BaseNetLoader loader) {
		// Only a queued thread is removed; one already running is not in the queue, so this
		// returns false and the thread keeps running.
		if (executor.getQueue().contains(loader.getThread())) {
			executor.remove(loader.getThread());
			return true;
		}
		return false;
	}

}

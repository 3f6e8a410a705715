/*
 * Fixed-size thread pool, ten threads by default, whose waiting tasks can be cleared or withdrawn
 * one at a time.
 */
package com.u17.comic.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPool {
	private ThreadPoolExecutor executor;	

	public ThreadPool() {
		this(10);
	}
	
	public ThreadPool(int poolSize)
	{
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
	}
	
	public void execute(Thread runnable)
	{
		executor.execute(runnable);
	}
	
	public void clear()
	{
		// Drops only queued tasks; those already running continue.
		executor.getQueue().clear();
	}
	
	public boolean removeQueueThread(Thread runnable)
	{
		// Returns true only if the task was still queued and not yet started.
		if(executor.getQueue().contains(runnable))
		{
			executor.remove(runnable);
			return true;
		}
		return false;
	}
	
}

package com.u17.loader;

public interface Loader$OnLoadProcessListener {
	/**
	 * Reports progress for the task as currentLength out of totalLength.
	 */
	public void onLoadProcess(LoaderTask task, long currentLength,
			long totalLength);
}

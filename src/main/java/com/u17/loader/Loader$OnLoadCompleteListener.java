package com.u17.loader;

/**
 * Receives the finished task; TucaoDatabaseLoader stores its result in the task object first.
 */
public interface Loader$OnLoadCompleteListener {
	public void onLoadComplete(LoaderTask task);
}

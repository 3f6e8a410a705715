/*
 * Declares the loader contract: a caller sets a URL and the three listeners, then starts it or
 * hands getThread to a pool, and listeners get progress, completion or an error code for a
 * LoaderTask.
 */
package com.u17.loader;

public interface Loader {
	public Thread getThread();
	public void setOnLoadProcessListener(Loader.OnLoadProcessListener listener);
	public void setOnLoadCompleteListener(Loader.OnLoadCompleteListener listener);
	public void setOnLoadErrorListener(Loader.OnLoadErrorListener listener);
	public void setUrl(String url);
	public void start();
	public void cancel();
	

	public interface OnLoadCompleteListener {
		public void onLoadComplete(LoaderTask task);
	}

	public interface OnLoadErrorListener {
		public void onLoadError(LoaderTask task, int errorCode, String errorMsg);
	}

	public interface OnLoadProcessListener {
		public void onLoadProcess(LoaderTask task, long currentLength,
				long totalLength);
	}
}

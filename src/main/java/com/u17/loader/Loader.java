package com.u17.loader;

/**
 * A loader does its work on the thread returned by getThread and reports through these listeners.
 */
public interface Loader {
	public Thread getThread();
	public void setOnLoadProcessListener(Loader$OnLoadProcessListener listener);
	public void setOnLoadCompleteListener(Loader$OnLoadCompleteListener listener);
	public void setOnLoadErrorListener(Loader$OnLoadErrorListener listener);
	public void setUrl(String url);
	public void start();
	public void cancel();
	
}

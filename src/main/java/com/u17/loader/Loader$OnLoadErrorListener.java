package com.u17.loader;

public interface Loader$OnLoadErrorListener {
	/**
	 * TucaoDatabaseLoader reports every error with code -1 and a readable message.
	 */
	public void onLoadError(LoaderTask task, int errorCode, String errorMsg);
}

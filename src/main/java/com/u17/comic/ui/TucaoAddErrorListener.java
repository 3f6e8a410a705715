/*
 * Reports error 131072 when the add request fails to load; the add-complete handler uses the same
 * code for a rejected post.
 */
package com.u17.comic.ui;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class TucaoAddErrorListener implements Loader.OnLoadErrorListener {
	final TucaoContainer container;

	TucaoAddErrorListener(TucaoContainer container){
		this.container = container;
	}
	@Override
	public final void onLoadError(LoaderTask loaderTask, int type, String message) {
		if (container.processErrorListener != null){
			container.processErrorListener.onTucaoProcessError(131072);
		}	
	}	

}

/*
 * Reports error 196608 when the edit request fails to load, and clears the parent's running flag
 * so new menu actions are accepted.
 */
package com.u17.comic.ui;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class TucaoEditErrorListener implements Loader.OnLoadErrorListener {
	final TucaoMenuItemListener parent;
	
	TucaoEditErrorListener(TucaoMenuItemListener parent){
		this.parent = parent;
	}
	@Override
	public final void onLoadError(LoaderTask loaderTask, int type, String message) {
		if (parent.container.processErrorListener != null){
			parent.container.processErrorListener.onTucaoProcessError(196608);
		}
		parent.running = false;		
	}	

}

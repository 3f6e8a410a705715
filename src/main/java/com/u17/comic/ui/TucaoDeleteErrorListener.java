/*
 * Reports error 262144 when the delete request fails to load, and clears the parent's running flag
 * so the menu can take another action.
 */
package com.u17.comic.ui;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class TucaoDeleteErrorListener implements Loader.OnLoadErrorListener {
	final TucaoMenuItemListener parent;
	
	TucaoDeleteErrorListener(TucaoMenuItemListener parent){
		this.parent = parent;
	}
	@Override
	public final void onLoadError(LoaderTask loaderTask, int type, String message) {
		if (parent.container.processErrorListener != null){
			parent.container.processErrorListener.onTucaoProcessError(262144);
		}
		parent.running = false;		
	}	
}

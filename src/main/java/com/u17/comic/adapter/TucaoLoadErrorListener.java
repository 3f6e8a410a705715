/*
 * On a failed tucao request the loading page is updated through updateLoadingPage, and the
 * listener, if set, gets onLoadError. The task, code and message are not used.
 */
package com.u17.comic.adapter;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

final class TucaoLoadErrorListener implements OnLoadErrorListener {
	
	TucaoLoadErrorListener(TucaoDataAdapter tucaodataadapter) {
		this.adapter = tucaodataadapter;
	}

	@Override
	public final void onLoadError(LoaderTask task, int code, String message) {
		TucaoDataAdapter.updateLoadingPage(adapter);
		if(adapter.listener != null) {
			adapter.listener.onLoadError();
		}
	}
	
	final TucaoDataAdapter adapter;

}

/*
 * Handles a finished request for one page of tucao comments, where requestId is compared against
 * the page now loading. The JSON array is parsed into TuCao items. If the page is still the one
 * being loaded, the items are merged into the adapter. An empty or unparsed result updates the
 * loading page and notifies the listener.
 */
package com.u17.comic.adapter;

import com.u17.comic.json.JsonParse;
import com.u17.comic.model.TuCao;
import com.u17.loader.Loader.OnLoadCompleteListener;
import com.u17.loader.LoaderTask;
import com.u17.util.DataTypeUtils;

import java.util.List;

import org.json.JSONArray;

final class TucaoLoadCompleteListener implements OnLoadCompleteListener {

	public int requestId;
	
	public TucaoLoadCompleteListener(TucaoDataAdapter tucaodataadapter, int requestId) {
		super();
		this.adapter = tucaodataadapter;
		this.requestId = requestId;
	}
	
	@Override
	public final void onLoadComplete(LoaderTask task) {
		// A negative loadingPage counts as 0, so with loadingPage -1 and requestId 2 the
		// difference is 2 and the result is still handled.
		int loadingPage = adapter.loadingPage < 0 ? 0: adapter.loadingPage;
		// Results three or more pages away are dropped silently. A near page, such as requestId 3
		// while page 4 loads, can still fire the empty or error callbacks.
		if(Math.abs(requestId - loadingPage) < 3) {
			List<TuCao> dataList = null;
			Object object = task.getObject();
			JSONArray jsonData = null;
			if(object != null) {
				jsonData = (JSONArray)object;
			}
			dataList = JsonParse.parseTucaoList(jsonData);
			// A null list reports an error and an empty list reports empty data. Both go through
			// updateLoadingPage.
			if(DataTypeUtils.isEmpty(dataList)) {
				TucaoDataAdapter.updateLoadingPage(adapter);
				if(adapter.listener != null) {
					if(dataList == null) {
						adapter.listener.onLoadError();
					}else {
						adapter.listener.onLoadEmptyData();
					}
				}
				return;
			}
			//再次判断是否当页页数
			if(loadingPage == requestId) {
				// Only an exact page match is merged; a near page adds no data.
				TucaoDataAdapter.mergeTucaoData(adapter, requestId, dataList);//吐槽页数请求完成
				// currentPage is set after the merge and before resetCurTucaoIndex runs.
				adapter.currentPage = loadingPage;
				TucaoDataAdapter.resetCurTucaoIndex(adapter);
				if(adapter.listener != null) {
					adapter.listener.onLoadComplete(dataList);
				}
			}
		}
	}

	final TucaoDataAdapter adapter;

}

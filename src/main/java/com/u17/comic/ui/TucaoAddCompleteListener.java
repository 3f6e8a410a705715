/*
 * Handles the server reply after a new tucao is posted. On a positive result code, it gives the
 * tucao its public id, stores it locally when the container is offline, and updates the view with
 * display model 2097152. Otherwise it reports error 131072.
 */
package com.u17.comic.ui;

import com.u17.comic.dao.TucaoEntityDao;
import com.u17.comic.entity.TucaoEntity;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.TuCao;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class TucaoAddCompleteListener implements Loader.OnLoadCompleteListener {
	final TucaoContainer container;
	final TuCao tuCao;
	
	TucaoAddCompleteListener(TucaoContainer container, TuCao tuCao){
		this.container = container;
		this.tuCao = tuCao;
	}
	@Override
	public final void onLoadComplete(LoaderTask task) {        
		int code = JsonParse.parseJsonResult((JSONArray)task.getObject()).getCode();
		// Codes of zero or below count as failure.
		if (code > 0){//成功
			Integer publicId = JsonParse.parsePublicTucaoId((JSONArray)task.getObject());
			// A null id skips every update without reporting an error.
			if (publicId != null){
				tuCao.setId(publicId);
				// Local storage also needs the adapter, for its image and chapter ids.
				if (!container.onlineMode && container.tucaoAdapter != null){
					TucaoEntityDao tucaoDao = new TucaoEntityDao();
					TucaoEntity daoTucao = new TucaoEntity();
					daoTucao.convertTucaoToEntity(tuCao, container.tucaoAdapter.getImageId(), container.tucaoAdapter.getChapterId());
					tucaoDao.insert(daoTucao);
				}
				container.updateViewModel(2097152, tuCao);
			}
			
		}else{//失败
			if (container.processErrorListener != null){
				container.processErrorListener.onTucaoProcessError(131072);
			}			
		}
	}

}

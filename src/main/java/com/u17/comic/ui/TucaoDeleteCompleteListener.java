/*
 * Finishes a delete request. On success it removes the tucao from local storage when offline. It
 * then either pages down in model 2097152, or removes the view and restores the prior display
 * model in model 3145728. On failure it reports error 262144. In both cases it clears the parent's
 * running flag, so the menu accepts items again.
 */
package com.u17.comic.ui;

import com.u17.comic.dao.TucaoEntityDao;
import com.u17.comic.entity.TucaoEntity;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.TuCao;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class TucaoDeleteCompleteListener implements Loader.OnLoadCompleteListener{
	final TucaoMenuItemListener parent;
	final TuCao tuCao;
	
	TucaoDeleteCompleteListener(TucaoMenuItemListener parent, TuCao tuCao){
		this.parent = parent;
		this.tuCao = tuCao;
	}
	
	@Override
	public final void onLoadComplete(LoaderTask task) {
		int code = JsonParse.parseJsonResult((JSONArray) task.getObject()).getCode();
		if (code > 0){//删除成功
			// The entity is built from the tucao and the adapter's image and chapter ids before it
			// is deleted.
			if (!parent.container.onlineMode && parent.container.tucaoAdapter != null){//同步从数据库中删除
				TucaoEntityDao tucaoDao = new TucaoEntityDao();
				TucaoEntity daoTucao = new TucaoEntity();
				daoTucao.convertTucaoToEntity(tuCao, parent.container.tucaoAdapter.getImageId(), parent.container.tucaoAdapter.getChapterId());
				tucaoDao.delete(daoTucao);
			}				
			if (parent.container.displayModel == 2097152){
				parent.container.onTucaoPageDown(parent.container.outEdgeListener);//翻一下页
			}else if (parent.container.displayModel == 3145728){
				// The data, the view and the focus are dropped in this order before the old model
				// is restored.
				parent.container.tucaoAdapter.removeDisplayTucao(tuCao);//从页面上删除吐槽
				parent.container.removeView(parent.container.focusedView);//更新视图
				parent.container.releaseFocusedView();
				parent.container.enterOldDisplayModel();//回到编辑前状态		
			}			
		}else{//删除失败
			if (parent.container.processErrorListener != null){
				parent.container.processErrorListener.onTucaoProcessError(262144);
			}		     
		}
		parent.running = false;
	}
}

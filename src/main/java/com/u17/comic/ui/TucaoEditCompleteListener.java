/*
 * Applies an accepted edit: the tucao takes the new comic coordinates and size, and is updated in
 * local storage when offline. The container then pages down in model 2097152, or restores its
 * prior model in model 3145728. A rejected edit reports error 196608. The parent's running flag is
 * cleared in every case.
 */
package com.u17.comic.ui;

import com.u17.comic.dao.TucaoEntityDao;
import com.u17.comic.entity.TucaoEntity;
import com.u17.comic.json.JsonParse;
import com.u17.comic.model.TuCao;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

import org.json.JSONArray;

final class TucaoEditCompleteListener implements Loader.OnLoadCompleteListener{
	final TucaoMenuItemListener parent;
	final TuCao tuCao;
	/**
	 * These are comic coordinates as sent to the server, kept until the reply confirms them.
	 */
	final int newX;
	final int newY;
	final int newWidth;
	final int newHeight;
	
	TucaoEditCompleteListener(TucaoMenuItemListener parent, TuCao tuCao, int newX,
							  int newY,
					          int newWidth,
					          int newHeight){
		this.parent = parent;
		this.tuCao = tuCao;
		this.newX = newX;
		this.newY = newY;
		this.newWidth = newWidth;
		this.newHeight = newHeight;
	}
	
	@Override
	public final void onLoadComplete(LoaderTask task) {
		int code = JsonParse.parseJsonResult((JSONArray) task.getObject()).getCode();
		if (code > 0){//编辑成功
			// The model changes only after success, so a failed edit leaves the tucao as it was.
			tuCao.setX(newX);
			tuCao.setY(newY);

			tuCao.setWidth(newWidth);
			tuCao.setHeight(newHeight);

			if (!parent.container.onlineMode && parent.container.tucaoAdapter != null){//同步更新至数据库中
				TucaoEntityDao tucaoDao = new TucaoEntityDao();
				TucaoEntity daoTucao = new TucaoEntity();
				daoTucao.convertTucaoToEntity(tuCao, parent.container.tucaoAdapter.getImageId(), parent.container.tucaoAdapter.getChapterId());
				tucaoDao.update(daoTucao);					
			}								
			if (parent.container.displayModel == 2097152){
				parent.container.onTucaoPageDown(parent.container.outEdgeListener);//翻一下页
			}else if (parent.container.displayModel == 3145728){
				parent.container.enterOldDisplayModel();//回到编辑前状态		
			}
		}else{ //编辑失败
			if (parent.container.processErrorListener != null){
		    	parent.container.processErrorListener.onTucaoProcessError(196608);
		    }
		}
		parent.running = false;
	}
}

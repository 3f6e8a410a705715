/*
 * Handles the end of a touch-view image load. It looks up the page position that the adapter
 * recorded for the task's URL in loadingPositions, drops that entry, and passes the loaded bitmap
 * to the adapter's container at that position. A completion whose URL has no recorded position is
 * ignored.
 */
package com.u17.comic.adapter;

import android.graphics.Bitmap;

import com.u17.comic.ULog;
import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

/**
 * 图片加载监听器
 */
final class TouchImageLoadListener implements Loader.OnLoadCompleteListener {
    
    /**
     * 适配器
     */
    final BaseImageTouchAdpter adapter;
    
    /**
     * 构造函数
     * 
     * @param adapter
     */
    TouchImageLoadListener (BaseImageTouchAdpter adapter) {
        this.adapter = adapter;
    }
    
	@Override
	public final void onLoadComplete (LoaderTask task) {
		Integer position = (Integer) adapter.loadingPositions.get(task.getUrl());
        if (position != null) {
        	
        	ULog.d(BaseImageTouchAdpter.TAG,
                    "load end pos:" + position + " progress gone");
        	
        	//移除集合中加载位置信息
        	adapter.loadingPositions.remove(task.getUrl());
        	//设置位图漫画图片
        	adapter.container.setBitmap(position, (Bitmap)task.getObject());
        }
	}
}

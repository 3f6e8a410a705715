/*
 * Reacts to the adapter's page loads according to the container's display model. In model 1052672
 * it keeps the display loop going. In model 1056768 it replaces the shown tucaos, or reports the
 * end of the data or an error.
 */
package com.u17.comic.ui;

import com.u17.comic.adapter.TucaoDataAdapter;
import com.u17.comic.model.TuCao;

import java.util.List;

final class TucaoLoadListener implements TucaoDataAdapter.TucaoLoaderListner {
	final TucaoContainer container;
	TucaoLoadListener(TucaoContainer container){
		this.container = container;
	}
	 @Override
	 public final void onLoadError() {
		 if (container.displayModel == 1052672){//循环显示时出错，按剩余间隔重试
	    	long currentTime = System.currentTimeMillis();
			int cost = (int) (currentTime - container.timestamp);
			// Only the rest of the interval is waited; for example, a 3000 ms delay with 1200 ms
			// already spent posts after 1800 ms.
			int delay = container.displayDelay - cost;
			
			// Reset so that the next cycle waits the full loop delay.
			container.displayDelay = container.loopDelay;			
			if (delay < 0){
				delay = 0;
			}
			container.handler.postDelayed(container.displayLoopTask, delay);
		 }else if (container.displayModel == 1056768){
			 if (container.processErrorListener != null){
				 container.processErrorListener.onTucaoProcessError(65536);
			 }
		 }
	 }
	 
	 @Override
	 public final void onLoadEmptyData() {
		 if (container.displayModel == 1052672){//没有数据时停止循环
			 container.stopDisplayLoop();
		 }else if (container.displayModel == 1056768){
			 if (container.outEdgeListener != null){
				 container.outEdgeListener.onOutTucaoEdge(false);
			 }
		 }
	 }
	 
	 @Override
	 public final void onLoadComplete(List<TuCao> tucaos) {
		 if (container.displayModel == 1052672){//按剩余间隔时间继续循环
			 long currentTime = System.currentTimeMillis();
             // The same remaining-interval rule applies as on error, clamped at zero when the load
             // took longer than the interval.
             long delay = container.displayDelay  - currentTime + container.timestamp;
             if (delay < 0){
             	delay = 0;
             }
             container.handler.postDelayed(container.displayLoopTask, delay);
		 }else if (container.displayModel == 1056768){
			container.removeAllViews();
			container.addTucaoViews(tucaos);
		 }
	 }
}

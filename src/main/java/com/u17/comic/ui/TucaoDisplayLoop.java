/*
 * Shows tucaos one at a time while the loop runs. In display model 1052672 it trims overflow
 * views, adds the next tucao and reschedules itself after loopDelay. In other models it only
 * reschedules.
 */
package com.u17.comic.ui;

import com.u17.comic.model.TuCao;

final class TucaoDisplayLoop implements Runnable {
	final TucaoContainer container;
	TucaoDisplayLoop(TucaoContainer container){
		this.container = container;
	}
	@Override
	public final void run() {
		if (container.loopRunning){
			// Removing pending copies first leaves this run as the only one scheduled.
			container.handler.removeCallbacks(this);
			if (container.displayModel == 1052672){
				container.timestamp = System.currentTimeMillis();
				TuCao tucao = container.tucaoAdapter.getNextTucaoData();
				if (tucao != null){
					container.removeOverflowTucaoView();
					container.addTucaoView(tucao);
					container.tucaoAdapter.toNextTucao();//更新下一个要显示的吐槽的位置
					container.displayDelay = container.loopDelay;
					container.handler.postDelayed(this, container.displayDelay);						
				}else{//没有可显示的吐槽时加载下一页
					// No repost happens here; TucaoLoadListener posts displayLoopTask again when
					// the page load finishes.
					container.tucaoAdapter.loadNextPage();
				}			
			}
			else{
				container.displayDelay = container.loopDelay;
				container.timestamp = System.currentTimeMillis();
				container.handler.postDelayed(this, container.displayDelay);
			}
		}else{
			container.handler.removeCallbacks(this);
		}		
	}	
}

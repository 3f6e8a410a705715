/*
 * Handles taps on the tucao context menu items. Delete (2) and edit (1) start a server request and
 * leave running set until the matching complete or error listener clears it. Confirm (3) pages
 * down or restores the prior model. Move (4) and scale (5) only show a hint, because those actions
 * are done by dragging the item.
 */
package com.u17.comic.ui;

import android.widget.AbsoluteLayout;

import com.u17.comic.URL;
import com.u17.comic.model.TuCao;
import com.u17.loader.JsonLoader;

final class TucaoMenuItemListener implements QuadCurveMenu.OnContextItemSelectedListener{
	final TucaoContainer container;
	boolean running;
	
	TucaoMenuItemListener(TucaoContainer container){
		this.container = container;
		running = false;
	}
	
	@Override
	public final boolean OnContextItemSelected(QuadCurveMenuItem item) {
		if (running){//防止多次触发
			return true;
		}
		if (container.focusedView == null){//排除边界情况
			return true;
		}
		// This is set before the switch: cases 3, 4 and 5 clear it at once, while delete and edit
		// leave it for their request listeners.
		running = true;
		switch(item.getItemId()){
			case 2:{//删除
			    TuCao viewTucao = (TuCao)container.focusedView.getTag();
			    
				// The view's tag must hold its TuCao, whose id names the tucao to delete.
				JsonLoader deleteTucao = new JsonLoader(URL.getTucaoDeleteURL(viewTucao.getId()), container.context);
			    deleteTucao.setOnLoadCompleteListener(new TucaoDeleteCompleteListener(this, viewTucao));
			    deleteTucao.setOnLoadErrorListener(new TucaoDeleteErrorListener(this));
			    deleteTucao.start();
			    
			    return false;
			}
			case 1:{//编辑
				AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) container.focusedView.getLayoutParams();
				TuCao viewTucao = (TuCao)container.focusedView.getTag();
				// The server receives comic coordinates and the shown size divided by scale. Example:
				// scale 2 and width 300 send 150.
				int newX = (int) container.toComicX(params.x);
				int newY = (int) container.toComicY(params.y);
				int newWidth = (int) (container.focusedView.getWidth() / container.scale);
				int newHeight = (int) (container.focusedView.getHeight() / container.scale);
				
				JsonLoader editTucao = new JsonLoader(URL.getTucaoEditURL(viewTucao.getId(), 
																		  newX, 
															              newY, 
															              newWidth, 
															              newHeight),
															 container.context);
				// The listener gets the same values that were sent, so the model takes only what
				// the server accepted.
				editTucao.setOnLoadCompleteListener(new TucaoEditCompleteListener(this, viewTucao, newX, newY, newWidth, newHeight));
				editTucao.setOnLoadErrorListener(new TucaoEditErrorListener(this));
			    editTucao.start();
			    
			    return false;					
			}
			
			case 3:{//确认
				if (container.displayModel == 2097152){
					container.onTucaoPageDown(container.outEdgeListener);//翻到下一页
				}else if (container.displayModel == 3145728){
					container.enterOldDisplayModel();//回到编辑前状态				
				}
				running = false;
				return false;
			}
			
			case 4:{//移动
				running = false;
				container.showToast("请按住移动按钮，拖动实现移动");
				return false;
			}
			
			case 5:{//缩放
				running = false;
				container.showToast("请按住缩放按钮，拖动实现缩放");
				return false;
			}
		
			default:
				return false;
			}
		}
}

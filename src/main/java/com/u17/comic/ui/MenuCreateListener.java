/*
 * Fills the context menu with five items, ids 1 to 5, each with its own background drawable, and
 * returns true.
 */
package com.u17.comic.ui;

import com.u17.comic.R;

final class MenuCreateListener implements QuadCurveMenu.OnCreateContextMenuListener {
	
	final TucaoContainer container;
	MenuCreateListener(TucaoContainer container){
		this.container = container;
	}
	
	@Override
	public final boolean onCreateContextMenu(QuadCurveMenu menu, QuadCurveMenuInfo menuInfo) {  		
		// These ids match the switch cases in TucaoMenuItemListener and TucaoContextDragListener.
		menu.addMenu(R.drawable.tucao_ok_bg, 1);//编辑
    	menu.addMenu(R.drawable.tucao_delete_bg, 2);//删除
    	menu.addMenu(R.drawable.tucao_cancel_bg, 3);//确定
    	menu.addMenu(R.drawable.tucao_move_bg, 4);//移动
    	menu.addMenu(R.drawable.tucao_scale_bg, 5);//缩放
        return true;
    }

}

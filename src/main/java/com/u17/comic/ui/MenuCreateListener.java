package com.u17.comic.ui;

final class MenuCreateListener implements QuadCurveMenu.OnCreateContextMenuListener {
	
	final TucaoContainer container;
	MenuCreateListener(TucaoContainer container){
		this.container = container;
	}
	
	@Override
	public final boolean onCreateContextMenu(QuadCurveMenu menu, QuadCurveMenuInfo menuInfo) {  		
		// The second argument is the item id. TucaoMenuItemListener and TucaoContextDragListener
		// switch on ids 1 to 5, so these must stay in step.
		menu.addMenu(2130837763, 1);//编辑
    	menu.addMenu(2130837756, 2);//删除
    	menu.addMenu(2130837753, 3);//确定
    	menu.addMenu(2130837760, 4);//移动
    	menu.addMenu(2130837768, 5);//缩放
        return true;
    }

}

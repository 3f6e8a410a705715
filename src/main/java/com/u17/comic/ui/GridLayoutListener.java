package com.u17.comic.ui;

import android.view.ViewTreeObserver;

final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HorizontalListView view;
	
	GridLayoutListener(HorizontalListView view){
		this.view = view;
	}
	
	@Override
	public final void onGlobalLayout() {
		// Refreshed on every layout pass, while the steps below run once.
		view.availableHeight = view.gridView.getMeasuredHeight();
		
		if (!view.layoutReady){
			view.setLayoutReady();
			
			// Heights that notifyDataChange had to skip before this first pass are applied now.
			if (!view.adjusted && view.getAdapter() != null){//调整元素高度
				view.updateItemHeight();				
			}
		}
	}
}

package com.u17.comic.ui;

import android.view.ViewTreeObserver;

final class QuadCurveMenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final QuadCurveMenu menu;
	boolean firstLayout = true;
	
	QuadCurveMenuLayoutListener(final QuadCurveMenu menu){
		this.menu = menu;
	}

	/**
	 * Places the items on the first layout only, once their sizes are measured. Later layouts are ignored, although the
	 * listener stays registered.
	 */
	public final void onGlobalLayout() {
		if(firstLayout){
			firstLayout = false;
			QuadCurveMenu.layoutMenuItems(menu);
			menu.itemContainer.requestLayout();
		}
	}

}

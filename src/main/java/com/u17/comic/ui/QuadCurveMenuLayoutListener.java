package com.u17.comic.ui;

import android.view.ViewTreeObserver;

final class QuadCurveMenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final QuadCurveMenu menu;
	boolean firstLayout = true;
	
	QuadCurveMenuLayoutListener(final QuadCurveMenu menu){
		this.menu = menu;
	}

	/**
	 * Sizes the item container on the first layout only. Later layouts are ignored, although the
	 * listener stays registered.
	 */
	public final void onGlobalLayout() {
		if(firstLayout){
			firstLayout = false;
			menu.setItemContainerSize();
			menu.itemContainer.requestLayout();
		}
	}

}

/*
 * On the first global layout after construction, builds the shared quad-curve menu around the
 * container's focused view; later layout passes do nothing.
 */
package com.u17.comic.ui;

import android.view.ViewTreeObserver;

import com.u17.comic.activity.ReadActivity;

final class MenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	 private boolean firstLayout;
	 final TucaoContainer container;
	
	 MenuLayoutListener(TucaoContainer container){
		 this.container = container;	 
		 firstLayout = true;
	 }

    @Override
    public final void onGlobalLayout() {
        // The flag stops later passes from rebuilding the menu.
        if (firstLayout){    
        	firstLayout = false;
            ReadActivity.mQuadCurveMenu.create(container.focusedView);
        }
    } 
}

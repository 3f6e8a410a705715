/*
 * Records the item's measured width and height on the first global layout pass only, and logs
 * them; later passes leave the stored size unchanged even though the listener stays registered.
 */
package com.u17.comic.ui;

import android.view.ViewTreeObserver;

import com.u17.comic.ULog;

final class QuadCurveMenuItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final QuadCurveMenuItem item;
	boolean firstLayout = true;
	
	QuadCurveMenuItemLayoutListener(final QuadCurveMenuItem item){
		this.item = item;
	}

	public final void onGlobalLayout() {
		if(firstLayout){
			firstLayout = false;
			item.realWidth = item.getMeasuredWidth();
			item.realHeight = item.getMeasuredHeight();
            ULog.i("CDH", "Global W:"+item.realWidth+"  H:"+item.realHeight);
		}

	}

}

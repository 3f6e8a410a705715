/*
 * Passes a tapped menu item to the menu's item-selected listener, and closes the menu around that
 * item only when the listener returns true; with no listener set, taps do nothing.
 */
package com.u17.comic.ui;

import android.view.View;

final class QuadCurveMenuItemClickListener implements View.OnClickListener {
	
	final QuadCurveMenu menu;
	
	QuadCurveMenuItemClickListener(final QuadCurveMenu menu){
		this.menu = menu;
	}

	public final void onClick(View view) {
		if(menu.contextItemSelectedListener != null){
			// Only QuadCurveMenuItem views may use this listener, or this cast throws.
			QuadCurveMenuItem item = (QuadCurveMenuItem)view;
			boolean ret = menu.contextItemSelectedListener.OnContextItemSelected(item);
			if(ret){
				menu.close(item);
			}
		}

	}

}

/*
 * A long press toggles the quad curve menu: it opens from the pressed view when closed and closes
 * otherwise. Returning true consumes the event.
 */
package com.u17.comic.ui;

import android.view.View;

final class QuadCurveMenuLongClickListener implements View.OnLongClickListener {
	
	final QuadCurveMenu menu;
	
	QuadCurveMenuLongClickListener(final QuadCurveMenu menu){
		this.menu = menu;
	}

	public final boolean onLongClick(View view) {
		if(!menu.menuOpen){
			menu.create(view);
		}else{
			menu.close();
		}
		return true;
	}

}

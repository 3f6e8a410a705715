/*
 * Refreshes the image touch container on each click of the view it is attached to.
 */
package com.u17.comic.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final ImageTouchContainer container;
	
	RefreshClickListener(ImageTouchContainer container){
		this.container = container;
	}
	
	@Override
	public final void onClick(View v) {
		container.fresh();
	}

}

/*
 * Marks a clicked button as selected in its bar, but only when the bar has a listener.
 */
package com.u17.comic.ui;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {
	final CategorySelectBar bar;
	CategoryClickListener(CategorySelectBar bar){
		this.bar = bar;
	}
	@Override
	public final void onClick(View button) {
		if (bar.listener != null){
			 bar.setSelected(button);
		 }
	}

}

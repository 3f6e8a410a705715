package com.u17.comic.ui;

import android.view.View;

public interface LeftMenuBarButton$OnSelected
{
	/**
	 * Selection callback given the view; each button holds one.
	 */
	public boolean onSelected(View view);
}

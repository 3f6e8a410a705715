package com.u17.comic.ui;

import android.graphics.Bitmap;

public interface ImageViewTouch$Recycler
{
	/**
	 * Gets the previous bitmap whenever ImageViewTouch swaps in a different one.
	 */
	void recycle(Bitmap bmp);
}

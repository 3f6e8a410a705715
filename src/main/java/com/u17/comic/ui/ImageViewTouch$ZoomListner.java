package com.u17.comic.ui;

import com.u17.comic.util.Vector2f;

public interface ImageViewTouch$ZoomListner
{
	/**
	 * Zoom callback stored by ImageViewTouch; gets a scale and a focus point.
	 */
	void onZoom(float scale, Vector2f focus);
	
	void onZoomEnd();
}

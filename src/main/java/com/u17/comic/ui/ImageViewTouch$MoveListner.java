package com.u17.comic.ui;

import com.u17.comic.util.Vector2f;

public interface ImageViewTouch$MoveListner
{
	/**
	 * ImageViewTouch.animatePan calls this before posting its pan animation.
	 */
	void onMoveBegin();
	
	void onMove(Vector2f vector, Vector2f distance);
	
	void onMoveEnd();
}

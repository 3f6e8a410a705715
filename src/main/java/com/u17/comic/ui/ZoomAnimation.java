/*
 * Runnable that changes an ImageViewTouch's zoom linearly over time. It reposts itself on the
 * view's handler until duration elapses, notifying the zoom listener on each frame and once more
 * at the end.
 */
package com.u17.comic.ui;

import com.u17.comic.util.Vector2f;

final class ZoomAnimation implements Runnable {
	ZoomAnimation(final ImageViewTouch touch, float duration, long startTime,
			float startScale, float scaleSpeed, Vector2f focal) {
		this.touch = touch;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleSpeed = scaleSpeed;
		this.focusPoint = focal;
	}

	final float startScale;
	final float scaleSpeed;
	final float duration;
	final long startTime;
	final ImageViewTouch touch;
	final Vector2f focusPoint;

	@Override
	public final void run() {
		final long now = System.currentTimeMillis();
		// Capping elapsed time fixes the end scale at startScale plus scaleSpeed times duration.
		// For example, 1 plus 0.005 per ms over 200 ms ends at 2.
		final float currentMs = Math.min(duration, now - startTime);
		final float newScale = startScale + scaleSpeed * currentMs;
		touch.zoomAndCenter(newScale);
		if (touch.zoomListener != null)
			touch.zoomListener.onZoom(touch.getZoom(), touch.getTranslation());
		if (currentMs < duration) {
			touch.handler.post(this);
		} else {
			if (touch.zoomListener != null)
				touch.zoomListener.onZoomEnd();
		}
	}
}

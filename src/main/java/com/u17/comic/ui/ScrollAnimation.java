/*
 * Runnable that moves an ImageViewTouch's translation at constant velocity. It reposts itself on
 * the view's handler each frame until duration elapses and reports progress to the view's move
 * listener.
 */
package com.u17.comic.ui;

import com.u17.comic.util.Vector2f;

final class ScrollAnimation implements Runnable {

	ScrollAnimation(final ImageViewTouch touch, final float duration,
			final long start, final Vector2f startPosition,
			final float velocityX, final float velocityY) {
		this.touch = touch;
		this.duration = duration;
		this.startTime = start;
		this.startPosition = startPosition;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	final float velocityX, velocityY;
	final float duration;
	final long startTime;
	final ImageViewTouch touch;
	final Vector2f startPosition;

	@Override
	public final void run() {
		final long now = System.currentTimeMillis();
		// Elapsed time is capped at duration so the last frame lands exactly on start plus
		// velocity times duration. For example, start x 100, velocityX 0.5 and duration 300 end at
		// x 250.
		final float currentMs = Math.min(duration, now - startTime);
		final float targetX = startPosition.x + velocityX * currentMs;
		final float targetY = startPosition.y + velocityY * currentMs;

		final Vector2f future = touch.getTranslation();
		final float deltaX = targetX - future.x;
		final float deltaY = targetY - future.y;
		touch.translateBy(deltaX, deltaY);

		if (touch.moveListener != null)
			touch.moveListener.onMove(new Vector2f(targetX - startPosition.x,
					targetY - startPosition.y), touch.getTranslation());
		if (currentMs < duration) {
			touch.handler.post(this);
		} else if (touch.moveListener != null) {
			touch.moveListener.onMoveEnd();
		}
	}
}

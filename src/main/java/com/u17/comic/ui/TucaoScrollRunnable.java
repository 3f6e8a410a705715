/*
 * Animates a scroll and a scale-center motion on the container over a fixed duration, posting
 * itself again on the container's handler until the duration has elapsed.
 */
package com.u17.comic.ui;

import com.u17.comic.util.Vector2f;

final class TucaoScrollRunnable implements Runnable {
	final float duration;
	final long startTime;
	final int startScrollX;
	final float velocityX;
	final int startScrollY;
	final float velocityY;
	final float startScaleX;
	final float scaleSpeedX;
	final float startScaleY;
	final float scaleSpeedY;
	final TucaoContainer container;
	
	TucaoScrollRunnable(TucaoContainer container, float duration, long startTime, int startScrollX, float velocityX, int startScrollY, float velocityY, float startScaleX, float scaleSpeedX, float startScaleY, float scaleSpeedY){
		this.container = container;
		this.duration = duration;
		this.startTime = startTime;
		this.startScrollX = startScrollX;
		this.velocityX = velocityX;
		this.startScrollY = startScrollY;
		this.velocityY = velocityY;
		this.startScaleX = startScaleX;
		this.scaleSpeedX = scaleSpeedX;
		this.startScaleY = startScaleY;
		this.scaleSpeedY = scaleSpeedY;
	}
	@Override
	public final void run() {
		long endTime = System.currentTimeMillis();
		// Elapsed time is capped at the duration, so the final run lands exactly on the end
		// position.
		float time = Math.min(duration, (endTime - startTime));		
		float startXDistance = startScrollX + velocityX * time;
		float startYDistance = startScrollY + velocityY * time;
		// scrollBy takes a relative offset, so the target becomes a difference from the current
		// scroll; for example, start 0, velocity 0.5 and 200 ms give target 100, and at current 60
		// the step is 40.
		float realScrollX = startXDistance - container.getScrollX();
		float realScrollY = startYDistance - container.getScrollY();
		float realCenterScalerX = startScaleX + scaleSpeedX * time;
		float realCenterScalerY = startScaleY + scaleSpeedY * time;
		container.scrollBy((int)realScrollX, (int)realScrollY, new Vector2f(realCenterScalerX, realCenterScalerY));
		// Once time reaches the duration, this run is the last and posting stops.
		if (time < duration){
			container.handler.post(this);
		}
	}

}

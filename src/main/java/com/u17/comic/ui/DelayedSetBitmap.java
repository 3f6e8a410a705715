/*
 * Wraps one setImageRotateBitmapResetBase call in a Runnable, so the bitmap and reset flag can be
 * applied later when it is posted.
 */
package com.u17.comic.ui;

final class DelayedSetBitmap implements Runnable {
	DelayedSetBitmap(final ImageViewTouch touch, final RotateBitmap bitmap,
			boolean reset) {
		this.touch = touch;
		this.bitmap = bitmap;
		this.resetFlag = reset;
	}
	final ImageViewTouch touch;
	final RotateBitmap bitmap;
	final boolean resetFlag;

	@Override
	public final void run() {
		touch.setImageRotateBitmapResetBase(bitmap, resetFlag);
	}
}

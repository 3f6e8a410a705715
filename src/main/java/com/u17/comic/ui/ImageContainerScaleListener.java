/*
 * Passes pinch-zoom events from a ScaleGestureDetector to the container's current item, doing
 * nothing while the container has no adapter or the item is intercepting messages.
 */
package com.u17.comic.ui;

import android.view.ScaleGestureDetector;

final class ImageContainerScaleListener extends
		ScaleGestureDetector.SimpleOnScaleGestureListener {
	private ImageContainerScaleListener(
			ImageTouchContainer imageTouchContainer) {
		super();
		this.container = imageTouchContainer;
	}

	// Accessor constructor used by the container.
	ImageContainerScaleListener(ImageTouchContainer imageTouchContainer,
			byte ignored) {
		this(imageTouchContainer);
	}

	final ImageTouchContainer container;

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		if (container.adapter == null) {
			return;
		}
		if (container.items[container.currentIndex].isInterceptMessage())
			return;
		container.items[container.currentIndex].onScaleEnd(detector);
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true keeps the detector tracking the pinch even while it is ignored; otherwise
		// the item decides whether the gesture continues.
		if (container.adapter == null) {
			return true;
		}
		if (container.items[container.currentIndex].isInterceptMessage())
			return true;
		return container.items[container.currentIndex].onScaleBegin(detector);
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		if (container.adapter == null) {
			return true;
		}
		if (container.items[container.currentIndex].isInterceptMessage())
			return true;
		// The item's return value tells the detector whether this step was consumed.
		return container.items[container.currentIndex].onScale(detector,
				detector.getFocusX(), detector.getFocusY());
	}
}

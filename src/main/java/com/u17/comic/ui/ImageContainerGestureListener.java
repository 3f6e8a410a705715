/*
 * Routes taps, long presses, scrolls and flings from a GestureDetector to the item at
 * container.items[container.currentIndex], and turns horizontal drags and flings into container
 * scrolling or page changes. Most handlers do nothing when the container has no adapter or the
 * current item is intercepting messages. Two fields carry state across callbacks. tapCount gates
 * double taps. hasScrolled is cleared on each down and set by a scroll or fling, and it stops a
 * later single tap from reaching the item.
 */
package com.u17.comic.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.u17.comic.util.Vector2f;

final class ImageContainerGestureListener extends
		GestureDetector.SimpleOnGestureListener {
	private ImageContainerGestureListener(
			ImageTouchContainer imageTouchContainer) {
		super();
		container = imageTouchContainer;
	}

	// Accessor constructor used by the container.
	ImageContainerGestureListener(ImageTouchContainer imageTouchContainer,
			byte ignored) {
		this(imageTouchContainer);
	}

	private int tapCount = 0;
	private boolean hasScrolled = false;
	final ImageTouchContainer container;

	// Edges count as inside.
	private static boolean isInRect(MotionEvent e, Rect rect) {
		float x = e.getX();
		float y = e.getY();
		return !(x < rect.left || x > rect.right || y < rect.top || y > rect.bottom);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		hasScrolled = false;
		// Downs are counted so that onDoubleTap acts only after two downs since the last reset.
		// The detector reports a double tap on its second down before that down reaches here.
		// Scrolls, long presses and item single taps reset the count.
		tapCount++;
		container.items[container.currentIndex].onDown();
		return super.onDown(e);
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		if (container.adapter == null) {
			return;
		}
		if (container.items[container.currentIndex].isInterceptMessage()) {
			return;
		}
		if (container.items[container.currentIndex].onLongPress(e)) {
			return;
		}
		tapCount = 0;
		super.onLongPress(e);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		if (container.adapter == null) {
			return true;
		}
		// Taps go straight to the listener when the container has flagged a single touch or the
		// tap falls in centerRect; only other taps go to the item.
		if (container.singleTouchCaught) {
			container.singleTapListener.onSingleTapConfirm(e);
		} else if (isInRect(e, container.centerRect)) {
			container.singleTapListener.onSingleTapConfirm(e);
		} else {
			if (container.items[container.currentIndex].isInterceptMessage()) {
				return true;
			}
			if (hasScrolled) {
				return false;
			}
			tapCount = 0;
			return container.items[container.currentIndex].onSingleTapConfirmed(
					e, container.singleTapListener);
		}
		return true;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		if (container.adapter == null) {
			return false;
		}
		if (container.items[container.currentIndex].isInterceptMessage())
			return true;
		if (tapCount < 1) {
			return true;
		}
		tapCount = 0;
		return container.items[container.currentIndex].onDoubleTap(e);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		if (container.adapter == null) {
			return true;
		}
		if (container.items[container.currentIndex].isInterceptMessage())
			return true;
		if (!hasScrolled)
			hasScrolled = true;
		tapCount = 0;

		// Horizontal offset of the current item from the container's scroll position. The drag
		// first moves the container until this reaches zero, and only the rest goes to the item.
		// For example, fromX -30 and distanceX -50 give tmp -20, so the container scrolls by -30
		// and the item receives -20. With distanceX -10, tmp is 20 and the container takes all of
		// it.
		int fromX = container.items[container.currentIndex].getLeft()
				- container.getScrollX();
		if (fromX < 0) {
			if (distanceX < 0) {
				float tmp = distanceX - fromX;
				if (tmp >= 0) {
					container.scrollBy((int) distanceX, 0);
					return true;
				} else {
					container.scrollBy(fromX, 0);
					distanceX = tmp;
				}
			}
		} else {
			if (distanceX > 0) {
				float tmp = distanceX - fromX;
				if (tmp <= 0) {
					container.scrollBy((int) distanceX, 0);
					return true;
				} else {
					container.scrollBy(fromX, 0);
					distanceX = tmp;
				}
			}
		}

		// A non-null result asks the container to scroll pages by its x, truncated to an int.
		Vector2f result = container.items[container.currentIndex].onScroll(e1,
				e2, distanceX, distanceY);

		if (result != null) {
			ImageTouchContainer.scrollPage(container, ((int) result.x));
			return true;
		} else {
			return true;
		}
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (container.adapter == null) {
			return true;
		}
		if (container.items[container.currentIndex].isInterceptMessage())
			return true;
		if (!hasScrolled)
			hasScrolled = true;
		float diffX = Math.abs(e2.getX() - e1.getX()), diffY = Math
				.abs(e2.getY() - e1.getY());
		// A page turn needs the item to allow flinging at the page width, plus a mostly horizontal
		// swipe whose speed passes flingDuration. Positive velocityX goes back a page and negative
		// goes forward.
		if (container.items[container.currentIndex]
				.canFling(container.pageWidth)) {
			if (velocityX > ImageTouchContainer.flingDuration && diffX > diffY) {
				ImageTouchContainer.showPrevious(container);
			}
			if (velocityX < -ImageTouchContainer.flingDuration && diffX > diffY) {
				ImageTouchContainer.showNext(container);
			}
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}

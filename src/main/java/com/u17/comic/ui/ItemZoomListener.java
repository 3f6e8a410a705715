/*
 * Mirrors image zoom onto the item's tucaoContainer. When zooming ends, it adjusts the item's
 * bounds and, if a long press is active, rebuilds and pushes the long-press view model.
 */
package com.u17.comic.ui;

import com.u17.comic.util.Vector2f;

final class ItemZoomListener implements ImageViewTouch.ZoomListner {
	final ImageTouchItem item;

	ItemZoomListener(ImageTouchItem item) {
		this.item = item;
	}

	@Override
	public final void onZoom(float scale, Vector2f position) {
		item.tucaoContainer.setScale(scale, position);
	}

	@Override
	public final void onZoomEnd() {
		ImageTouchItem.adjustBounds(item);
		if (item.longPressActive) {
			ImageTouchItem.prepareViewModel(item);
			item.tucaoContainer.updateViewModel(3145728, item.longPressTucao);
		}
	}

}

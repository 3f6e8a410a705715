/*
 * Keeps the item's tucaoContainer moving with the image. onMoveBegin records its scroll offset,
 * onMove scrolls relative to that record with the y delta inverted, and onMoveEnd adjusts the
 * item's bounds.
 */
package com.u17.comic.ui;

import com.u17.comic.util.Vector2f;

final class ItemMoveListener implements ImageViewTouch.MoveListner {
	final ImageTouchItem item;

	ItemMoveListener(ImageTouchItem item) {
		this.item = item;
	}

	int scrollStartX;
	int scrollStartY;

	@Override
	public final void onMoveEnd() {
		ImageTouchItem.adjustBounds(item);
	}

	@Override
	public final void onMove(Vector2f deltaXY, Vector2f positionOnScreen) {
		item.tucaoContainer.scrollTo((int) (scrollStartX + deltaXY.x),
				(int) (scrollStartY - deltaXY.y), positionOnScreen);
	}

	@Override
	public final void onMoveBegin() {
		scrollStartX = item.tucaoContainer.getScrollX();
		scrollStartY = item.tucaoContainer.getScrollY();
	}
}

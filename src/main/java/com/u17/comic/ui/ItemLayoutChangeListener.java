/*
 * After the image view lays out, re-applies its zoom and translation to the item's tucaoContainer,
 * if there is one, and resets that container's scroll to the origin.
 */
package com.u17.comic.ui;

final class ItemLayoutChangeListener implements ImageViewTouch.LayoutChangeListner {
	final ImageTouchItem item;

	ItemLayoutChangeListener(ImageTouchItem item) {
		this.item = item;
	}

	@Override
	public final void onLayoutChange() {
		if (item.tucaoContainer != null) {
			item.tucaoContainer.setScale(item.imageView.getZoom(),
					item.imageView.getTranslation());
			item.tucaoContainer.scrollTo(0, 0);
		}
	}
}

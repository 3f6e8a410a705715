/*
 * Resets the category screen's three selector bars: the sort bar goes to position 0, and the
 * category and status bars are set to 99.
 */
package com.u17.comic.activity;

final class CategoryDefaultSelectRunnable implements Runnable {
	final CategoryActivity activity;

	CategoryDefaultSelectRunnable(final CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.sortBar.setSelected(0);
		activity.categoryBar.setSelected(99);
		activity.statusBar.setSelected(99);
	}
}

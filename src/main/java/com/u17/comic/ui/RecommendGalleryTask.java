package com.u17.comic.ui;

final class RecommendGalleryTask implements Runnable {
	
	final RecommendGallery gallery;
	
	RecommendGalleryTask(final RecommendGallery gallery){
		this.gallery = gallery;
	}

	/**
	 * Re-enables taps on the gallery when posted.
	 */
	public final void run() {
        gallery.fling();
	}

}

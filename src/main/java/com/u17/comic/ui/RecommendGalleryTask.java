package com.u17.comic.ui;

final class RecommendGalleryTask implements Runnable {
	
	final RecommendGallery gallery;
	
	RecommendGalleryTask(final RecommendGallery gallery){
		this.gallery = gallery;
	}

	/**
	 * Performs one fling on the gallery when posted.
	 */
	public final void run() {
        gallery.fling();
	}

}

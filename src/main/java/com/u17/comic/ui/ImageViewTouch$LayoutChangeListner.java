package com.u17.comic.ui;

/**
 * Single no-argument callback; ImageViewTouch stores one via setLayoutChangeListener.
 */
public interface ImageViewTouch$LayoutChangeListner {

    void onLayoutChange();

}

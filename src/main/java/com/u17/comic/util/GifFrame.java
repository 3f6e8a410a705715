/*
 * One GIF frame: a bitmap or an image name, plus a delay, linked to nextFrame.
 */
package com.u17.comic.util;

import android.graphics.Bitmap;

public class GifFrame {
	public Bitmap image;
	public int delay;
	public String imageName = null;
	public GifFrame nextFrame = null;

	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}

	public GifFrame(String name, int del) {
		this.imageName = name;
		delay = del;
	}
}

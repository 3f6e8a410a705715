/*
 * Mutable pair of an integer width and height, held in public fields.
 */
package com.u17.comic.util;

public class Size {
	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

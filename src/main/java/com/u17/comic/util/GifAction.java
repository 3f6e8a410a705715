/*
 * A callback that receives a parse status flag and a frame index.
 */
package com.u17.comic.util;

public interface GifAction {
	public void parseOk(boolean parseStatus, int frameIndex);
}

/*
 * Seek bar that remembers the last thumb drawable given to setThumb and returns it from
 * getSeekBarThumb.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class StyledSeekBar extends SeekBar {

	Drawable	thumbDrawable;

	public StyledSeekBar(Context context) {
		super(context);
	}

	public StyledSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StyledSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		// thumbDrawable has no field initializer, so a value stored while the superclass
		// constructor runs is kept. It stays null until setThumb is first called.
		thumbDrawable = thumb;
	}
	
	public Drawable getSeekBarThumb() {
		return thumbDrawable;
	}
}

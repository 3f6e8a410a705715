/*
 * ImageView that shows the download_mask drawable and keeps that drawable's bitmap, along with a
 * mask color and a percent value, each with a getter and a setter.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.u17.comic.R;

public class DownloadImageView extends ImageView {
	
	private int maskColor ;
	private float percent=0;
	Bitmap sourceBitmap=null;
	
	public DownloadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The resource must be a BitmapDrawable, otherwise this cast throws ClassCastException.
		BitmapDrawable drawable=(BitmapDrawable)context.getResources().getDrawable(R.drawable.download_mask);
		sourceBitmap=drawable.getBitmap();
		setImageDrawable(drawable);
		// The default mask is opaque red in ARGB.
		maskColor=0xffff0000;
		
	}
	
	public int getMaskColor() {
		return maskColor;
	}

	public void setMaskColor(int maskColor) {
		this.maskColor = maskColor;
	}

	public float getPercent() {
		return percent;
	}

	/**
	 * Only stores the value; it does not call invalidate.
	 */
	public void setPercent(float percent) {
		this.percent = percent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width=sourceBitmap.getWidth();
		int height=sourceBitmap.getHeight();
		for (int x=0;x<width;x++){
			for (int y=0;y<height;y++){
				int oldColor=sourceBitmap.getPixel(x, y);
				int mask=maskColor;
			}
		}
	}

}

/*
 * Builds in code a seek bar with a floating text tip: a translucent, initially invisible overlay
 * holding a TextView, centered in the layout, and a StyledSeekBar in a padded container anchored
 * 60dp above the bottom. The seek bar's change events go to a SeekBarListener created with this
 * view, while callers register their own CustomSeeKBarChangeListener in a package-visible field.
 * setMax, setProgress and the two text setters pass straight to the inner widgets, and
 * refreshTvPosition shifts the tip sideways from the thumb's current bounds.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.util.AppContextUtil;

public class CustomSeekBar extends RelativeLayout {

	/**
	 * Overlay that carries messageView; it gets overlayId and starts INVISIBLE, so it must be made
	 * visible before the tip appears.
	 */
	FrameLayout tipContainer;
	private TextView messageView;
	private FrameLayout seekBarContainer;
	private StyledSeekBar seekBar;
	CustomSeekBar.CustomSeeKBarChangeListener seekBarListener;
	private Context context;
	private SeekBar.OnSeekBarChangeListener progressListener;
	private int overlayId=90321189;
	int[] thumbLocation=new int[2];
	int[] trackLocation=new int[2];
	int[] windowLocation=new int[2];
	
	public CustomSeekBar(Context context) {
		this(context, null);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Children are added tip first, then the seek bar container, so where they overlap the seek
	 * bar draws over the tip.
	 */
	public CustomSeekBar(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		this.context = context;

		tipContainer = new FrameLayout(this.context);
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// ARGB string with alpha aa over a dark gray, giving a semi-transparent backdrop.
		tipContainer.setBackgroundColor(Color.parseColor("#aa323232"));
		tipContainer.setId(overlayId);
		addView(tipContainer, layoutParams);
		// INVISIBLE rather than GONE keeps the overlay measured and laid out, so its size is known
		// before it is shown.
		tipContainer.setVisibility(View.INVISIBLE);
		
		
		FrameLayout.LayoutParams innerLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 15dp on every side pads the text inside the overlay.
		innerLayoutParams.topMargin=AppContextUtil.dip2px(this.context, 15);
		innerLayoutParams.bottomMargin=AppContextUtil.dip2px(this.context, 15);
		innerLayoutParams.leftMargin=AppContextUtil.dip2px(this.context, 15);
		innerLayoutParams.rightMargin=AppContextUtil.dip2px(this.context, 15);
		
		messageView = new TextView(this.context);

		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.seekbar_font_size));
		messageView.setGravity(Gravity.CENTER);
		tipContainer.addView(messageView, innerLayoutParams);
		
		
		seekBar = new StyledSeekBar(this.context);
		seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_style));
		seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb));
		seekBar.setBackgroundResource(R.drawable.seekbar_bg);
		seekBar.setThumbOffset(1);
		seekBarContainer = new FrameLayout(this.context);
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		FrameLayout.LayoutParams seekBarParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		seekBarParams.gravity=Gravity.CENTER;
		
		// These are raw pixels, not dp; refreshTvPosition adds the left value back when it
		// converts the thumb position.
		seekBarContainer.setPadding(65,20,65,20);
		seekBarContainer.setBackgroundResource(R.drawable.seekbar_bg_layout);
		seekBarContainer.addView(seekBar, seekBarParams);

		// Lifts the seek bar strip 60dp above the bottom edge it is aligned to.
		params.bottomMargin = AppContextUtil.dip2px(this.context, 60);

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		addView(seekBarContainer, params);

		progressListener = new SeekBarListener(this);
		seekBar.setOnSeekBarChangeListener(progressListener);
	}

	/**
	 * Thumb bounds are in the seek bar's own coordinates, so the container's left padding is
	 * added, and half of 120dp is subtracted, which centers an overlay of that width on the thumb.
	 * Example at a density where 120dp is 240px: thumb center 200 gives 200 - 120 + 65 = 145 as
	 * the left margin. Bounds are empty until the seek bar is laid out, so call this after layout.
	 */
	public void refreshTvPosition() {
		int mThumbPosX = seekBar.thumbDrawable.getBounds().centerX();
		
		LayoutParams params = (LayoutParams) tipContainer
				.getLayoutParams();
		int tvPosx = mThumbPosX - AppContextUtil.dip2px(context, 120) / 2+seekBarContainer.getPaddingLeft();
		params.leftMargin = tvPosx;
		tipContainer.setLayoutParams(params);

	}

	/**
	 * Same effect as setText, but it accepts any CharSequence, such as styled text.
	 */
	public void setMessage(CharSequence text){
		messageView.setText(text);
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	
		super.onLayout(changed, l, t, r, b);
		
	}

	public void setCustomSeekBarChangeListener(
			CustomSeekBar.CustomSeeKBarChangeListener l) {
		this.seekBarListener = l;
	}

	/**
	 * SeekBar clamps progress to max, so set the max before the progress.
	 */
	public void setMax(int max) {
		seekBar.setMax(max);
	}

	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}
	
	public void setText(String s){
		messageView.setText(s);
	}

	/**
	 * The same three callbacks as SeekBar.OnSeekBarChangeListener, for the caller held in
	 * seekBarListener.
	 */
	public interface CustomSeeKBarChangeListener {
		void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser);

		void onStartTrackingTouch(SeekBar seekBar);

		void onStopTrackingTouch(SeekBar seekBar);
	}
}

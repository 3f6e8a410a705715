/*
 * On creation, the option whose value exactly equals Config.tucaoTextSize is highlighted and the
 * title is drawn at that size. Tapping an option records its index, highlights it and resizes the
 * preview text. Confirm reports selectedIndex as the listener's which argument and dismisses;
 * cancel only dismisses. All sizes are pixel values multiplied by scale.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.activity.SettingActivity;

/**
 * Lets the user pick one of three tucao text sizes from SettingActivity.tucaoTextSizes. Confirm reports
 * the chosen index to the positive listener.
 */
public class FontSizeDialog extends DialogBase implements View.OnClickListener {

	private TextView smallOption;
	private TextView mediumOption;
	private TextView largeOption;
	private TextView titleView;
	private TextView previewView;

	/**
	 * Multiplier for every pixel size set here; at 1 the sizes are used as stored.
	 */
	private float scale = 1;

	public FontSizeDialog(Context context, int theme) {
		super(context, theme);
	}

	public FontSizeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public FontSizeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_font_size);
		titleView = (TextView) findViewById(R.id.font_res_size_title);
		previewView = (TextView) findViewById(R.id.comic_res_size_preview);
		smallOption = (TextView) findViewById(R.id.small_opition);
		mediumOption = (TextView) findViewById(R.id.middle_opition);
		largeOption = (TextView) findViewById(R.id.big_opition);
		Button confirm = (Button) findViewById(R.id.confirm);
		Button cancel = (Button) findViewById(R.id.cancel);

		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		smallOption.setOnClickListener(this);
		mediumOption.setOnClickListener(this);
		largeOption.setOnClickListener(this);
		// Floats are compared exactly: if the configured size matches none of the three, nothing
		// is highlighted and selectedIndex stays -1, so confirm would report -1.
		float textSize = Config.getInstance().tucaoTextSize;
		if (textSize == SettingActivity.tucaoTextSizes[0]) {
			selectSize(0);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					SettingActivity.tucaoTextSizes[0] * scale);
		} else if (textSize == SettingActivity.tucaoTextSizes[1]) {
			selectSize(1);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					SettingActivity.tucaoTextSizes[1] * scale);
		} else if (textSize == SettingActivity.tucaoTextSizes[2]) {
			selectSize(2);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					SettingActivity.tucaoTextSizes[2] * scale);
		}
	}

	private DialogInterface.OnClickListener positiveButtonListener;

	/**
	 * Optional; confirm checks it for null before calling it.
	 */
	public void setPositiveButtonListener(DialogInterface.OnClickListener l) {
		positiveButtonListener = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.small_opition:
			selectSize(0);
			break;
		case R.id.middle_opition:
			selectSize(1);
			break;
		case R.id.big_opition:
			selectSize(2);
			break;
		case R.id.confirm:
			if (positiveButtonListener != null)
				positiveButtonListener.onClick(this, selectedIndex);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}

	/**
	 * -1 until an option is selected.
	 */
	private int selectedIndex = -1;

	private void selectSize(int index) {

		// Indices below 0 or above 3 are ignored and leave the current choice as it was.
		if (index > 3 || index < 0)
			return;
		// All three are cleared first so only the chosen option ends up selected.
		smallOption.setSelected(false);
		mediumOption.setSelected(false);
		largeOption.setSelected(false);
		selectedIndex = index;
		previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SettingActivity.tucaoTextSizes[selectedIndex] * scale);
		switch (index) {
		case 0:
			smallOption.setSelected(true);
			break;
		case 1:
			mediumOption.setSelected(true);
			break;
		case 2:
			largeOption.setSelected(true);
			break;
		}
	}

	/*
	 * 以12.2为基准计算缩放倍数，最小为1
	 */
	public float getScaleTextSize() {
		// Example: 18.3 / 12.2 = 1.5; a size of 10 gives about 0.82, so the result is raised to 1.
		return Math.max(1, Config.getInstance().tucaoTextSize / 12.2f);
	}
}

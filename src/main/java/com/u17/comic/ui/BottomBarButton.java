/*
 * Makes a bar button from the bottombar_button layout and sets its icon and label from resource
 * ids read out of XML attributes.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;

public class BottomBarButton extends LinearLayout {
	
	private ImageView icon = null;
	private TextView label = null;

	public BottomBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bottombar_button, this);
		icon = (ImageView) findViewById(R.id.icon);
		label = (TextView) findViewById(R.id.label);

		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ButtomBarButton);
		// Indexes 0 and 1 are the icon and label attributes of the styleable; -1 comes back when
		// an attribute is missing.
		int iconId = a.getResourceId(0, -1);
		int labelId = a.getResourceId(1, -1);
		// The ids are plain ints, so the TypedArray can be recycled before they are used.
		a.recycle();
		icon.setImageResource(iconId);
		label.setText(labelId);
	}
	
}

/*
 * Left-hand menu with two login buttons built from string resources, each given a listener that
 * holds this bar. The button that matches the type of the hosting activity is selected at startup.
 */
package com.u17.comic.ui;

import com.u17.comic.R;
import android.content.Context;
import android.util.AttributeSet;

import com.u17.comic.activity.PassportSndaActivity;
import com.u17.comic.activity.PassportU17Activity;

import java.util.ArrayList;
import java.util.List;

public class PassportLeftMenuBar extends LeftMenuBar {
	
	LeftMenuBarButton u17Button;
	LeftMenuBarButton sndaButton;
	
	public PassportLeftMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		u17Button = new LeftMenuBarButton(context, R.string.passport_site_title, R.string.passport_site_subtitle, new PassportU17MenuSelectListener(this));
		sndaButton = new LeftMenuBarButton(context, R.string.passport_snda_title, R.string.passport_snda_subtitle, new PassportSndaMenuSelectListener(this));
		
		List<LeftMenuBarButton> buttons = new ArrayList<LeftMenuBarButton>();
		buttons.add(u17Button);
		buttons.add(sndaButton);
		
		this.setMenu(buttons);
		
		// Only the activity type chooses the initial selection; any other host leaves both buttons
		// unselected.
		if (context instanceof PassportU17Activity) {
			this.select(u17Button);
		} else if (context instanceof PassportSndaActivity) {
			this.select(sndaButton);
		}
	}

}

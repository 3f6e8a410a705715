/*
 * Click handler that switches the shared screenOrientation setting between "portrait" and
 * "landspace", saves it, and asks the activity to refresh its orientation switch.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class OrientationToggleListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		// Any value other than "portrait" becomes "portrait".
		if (Config.getInstance().screenOrientation.equals("portrait")) {
			Config.getInstance().screenOrientation = "landspace";
		} else {
			Config.getInstance().screenOrientation = "portrait";
		}
		
		Config.getInstance().saveConfig();
		activity.refreshOrientationSwitch();
	}

	OrientationToggleListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

/*
 * Click handler that flips the shared Config flag for comic update reminders, saves the config,
 * and then redraws the settings switch image from the value just saved.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class UpdateRemindClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		if (Config.getInstance().isComicUpdateRemind) {
			Config.getInstance().isComicUpdateRemind = false;
		} else {
			Config.getInstance().isComicUpdateRemind = true;
		}
		Config.getInstance().saveConfig();
		
		SettingActivity.setSwitchImage(activity.updateRemindSwitch, Config.getInstance().isComicUpdateRemind.booleanValue());
	}


	UpdateRemindClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

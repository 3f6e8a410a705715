/*
 * Click handler that flips the shared Config flag for tucao visibility, saves the config, and then
 * redraws the settings switch image from the value just saved.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class TucaoVisibleToggleListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		if (Config.getInstance().isTucaoVisible) {
			Config.getInstance().isTucaoVisible = false;
		} else {
			Config.getInstance().isTucaoVisible = true;
		}
		Config.getInstance().saveConfig();
		
		SettingActivity.setSwitchImage(activity.tucaoSwitch, Config.getInstance().isTucaoVisible.booleanValue());
	}

	TucaoVisibleToggleListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;
}

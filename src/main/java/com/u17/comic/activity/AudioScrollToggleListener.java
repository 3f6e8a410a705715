/*
 * Click handler that flips the shared Config flag for audio-driven comic scrolling, saves the
 * config, and then redraws the settings switch image from the value just saved.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class AudioScrollToggleListener implements View.OnClickListener {

	AudioScrollToggleListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;

	@Override
	public void onClick(View view) {
		if (Config.getInstance().isAudioScrollComic) {
			Config.getInstance().isAudioScrollComic = false;
		} else {
			Config.getInstance().isAudioScrollComic = true;
		}
		Config.getInstance().saveConfig();
		
		SettingActivity.setSwitchImage(activity.audioScrollSwitch, Config.getInstance().isAudioScrollComic.booleanValue());
	}
}

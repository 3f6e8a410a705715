/*
 * Flips Config's automatic-brightness flag on each click, saves it and reapplies the brightness so
 * the change shows at once.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.u17.comic.Config;

final class LightAutoToggleListener implements OnClickListener
{

	LightAutoToggleListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onClick(View arg0)
	{
		if(Config.getInstance().isLightAuto)
			Config.getInstance().isLightAuto = false;
		else
			Config.getInstance().isLightAuto = true;
		Config.getInstance().saveConfig();
		activity.refreshBrightness();
	}

	final ReadActivity activity;
}

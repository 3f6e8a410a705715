/*
 * Click handler for the tucao loop button that asks the image container to turn looping on or off.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.u17.comic.Config;

/**
 * Changes the tucao loop state. The argument passed depends on tucaoLoopRunning.
 */
final class TucaoLoopToggleListener implements OnClickListener
{

	TucaoLoopToggleListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onClick(View v)
	{
		// When the loop is not running it asks for true. When it is running it asks for false,
		// first turning tucao visibility on and saving it to Config if it was off.
		if(!activity.tucaoLoopRunning)
			activity.imageContainer.updateTucaoLoopState(true);
		else
		{
			if(!Config.getInstance().isTucaoVisible)
			{
				Config.getInstance().isTucaoVisible = true;
				activity.imageContainer.setTucaoVisible(true);
				Config.getInstance().saveConfig();
			}
			activity.imageContainer.updateTucaoLoopState(false);
		}
	}

	final ReadActivity activity;
}

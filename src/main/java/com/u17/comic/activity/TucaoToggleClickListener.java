/*
 * Flips the global tucao visibility setting, saves it and applies it to the image container. When
 * tucaos are now shown and the tucao loop is not running, it also calls updateTucaoLoopState with
 * false.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;

final class TucaoToggleClickListener implements View.OnClickListener {
    final ReadActivity activity;

    TucaoToggleClickListener(ReadActivity readactivity) {
        this.activity=readactivity;
    }



	@Override
	public final void onClick(View view)
	{

		Config.getInstance().isTucaoVisible = !Config.getInstance().isTucaoVisible;

		// The flipped value is saved at once, so it persists beyond this screen.
		Config.getInstance().saveConfig();
		activity.imageContainer.setTucaoVisible(Config.getInstance().isTucaoVisible);
		activity.imageContainer.updateTucaoState();
		if (Config.getInstance().isTucaoVisible &&  !activity.tucaoLoopRunning
			    )
			activity. imageContainer.updateTucaoLoopState(false);
	}

}

/*
 * Hides the tucao overlays while an image loads and brings them back once it is displayed,
 * together with the reading help if Config still asks for it.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.ui.ImageTouchContainer.OnImageDisplayListner;

final class ImageDisplayListener implements OnImageDisplayListner
{

	ImageDisplayListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onImageDisplayListner(int position)
	{
		if(Config.getInstance().isNeedReadHelp)
			activity.helpView.setVisibility(View.VISIBLE);
		// The controller comes back only if the user left it visible, while the tucao container is
		// shown in every case.
		if(Config.isTucaoControllerVisible)
			activity.tucaoControllerView.setVisibility(View.VISIBLE);
		activity.tucaoContainer.setVisibility(View.VISIBLE);
	}

	public void onImageLoadListner(int position)
	{
		if(Config.isTucaoControllerVisible)
			activity.tucaoControllerView.setVisibility(View.INVISIBLE);
		activity.tucaoContainer.setVisibility(View.INVISIBLE);
	}

	final ReadActivity activity;
}

/*
 * Refresh button handler that asks the image container to reload through its fresh method.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class RefreshClickListener implements OnClickListener
{

	RefreshClickListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onClick(View v)
	{
		activity.imageContainer.fresh();
	}

	final ReadActivity activity;
}

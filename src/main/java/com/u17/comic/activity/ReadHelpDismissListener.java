/*
 * Closes the reading help for good. Clearing isNeedReadHelp and saving Config keeps
 * ImageDisplayListener from showing it again, then the view is removed and the content redrawn.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.u17.comic.Config;

final class ReadHelpDismissListener
	implements OnClickListener
{

	ReadHelpDismissListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onClick(View v)
	{
		Config.getInstance().isNeedReadHelp = false;
		Config.getInstance().saveConfig();
		activity.helpView.setVisibility(View.GONE);
		activity.contentView.postInvalidate();
	}

	final ReadActivity activity;
}

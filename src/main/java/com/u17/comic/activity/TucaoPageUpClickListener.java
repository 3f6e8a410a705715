/*
 * Pages the tucao overlay up, first turning tucao visibility on and saving it if it was off.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.u17.comic.Config;
import com.u17.comic.util.AppContextUtil;

final class TucaoPageUpClickListener implements OnClickListener
{

	TucaoPageUpClickListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onClick(View v)
	{
		// Online chapters need a working network. Offline chapters page through without one, since
		// the check applies only when isOnline is true.
		if(activity.isOnline && !AppContextUtil.isNetWorking(activity))
			activity.displayToast("\u8BBE\u5907\u5F53\u524D\u6CA1\u6709\u8054\u7F51\uFF0C\u8BF7\u5148\u8054\u7F51");
		else
		{
			if(!Config.getInstance().isTucaoVisible)
			{
				Config.getInstance().isTucaoVisible = true;
				activity.imageContainer.setTucaoVisible(Config.getInstance().isTucaoVisible);
				Config.getInstance().saveConfig();
			}
			activity.imageContainer.onTucaoPageUp();
		}
	}

	final ReadActivity activity;
}

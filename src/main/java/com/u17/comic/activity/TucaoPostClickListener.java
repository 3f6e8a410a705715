/*
 * Opens the tucao edit panel when posting is allowed: the network must be up, a user must be
 * logged in and tucaoMode must be 0.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.u17.comic.U17Comic;
import com.u17.comic.util.AppContextUtil;

final class TucaoPostClickListener implements OnClickListener
{

	TucaoPostClickListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onClick(View v)
	{
		if(!AppContextUtil.isNetWorking(activity))
			activity.displayToast("\u8BBE\u5907\u5F53\u524D\u6CA1\u6709\u8054\u7F51\uFF0C\u8BF7\u5148\u8054\u7F51");
		else
		if(U17Comic.user == null)
			activity.displayToast("\u53EA\u6709\u767B\u5F55\u540E\u624D\u80FD\u5410\u69FD\u5466!");
		else
		if(activity.tucaoMode == 0)
		{
			// Mode 1 is what TucaoExitModelListener checks, on leaving 4194304, to hide this edit
			// container again.
			activity.tucaoMode = 1;
			activity.tucaoEditContainer.setVisibility(View.VISIBLE);
			activity.tucaoControllerView.setVisibility(View.INVISIBLE);
			activity.tucaoContainer.setVisibility(View.GONE);
			activity.imageContainer.setTucaoVisible(true);
			// Tucao are shown, with a shadow, while the user edits.
			activity.imageContainer.setTucaoShadow(true);
			activity.contentView.postInvalidate();
		}
	}

	final ReadActivity activity;
}

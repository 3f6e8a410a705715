/*
 * Click handler that, only in tucaoMode 1, hides the keyboard and turns off the image container's
 * tucao shadow; in other modes it does nothing.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 点击隐藏吐槽条
 */
final class TucaoHideClickListener implements View.OnClickListener {
    final ReadActivity activity;

    TucaoHideClickListener(ReadActivity readactivity) {
        this.activity=readactivity;
    }


	@Override
	public final void onClick(View view)
	{

		if ( activity.tucaoMode == 1)
		{
			activity.hideKeyboard();
			 activity.imageContainer.setTucaoShadow(false);
		}
	}
}

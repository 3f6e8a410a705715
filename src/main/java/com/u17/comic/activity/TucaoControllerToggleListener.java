/*
 * Slides the tucao controller in or out on each click by flipping the static
 * Config.isTucaoControllerVisible flag, which ImageDisplayListener also reads.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.u17.comic.Config;

final class TucaoControllerToggleListener implements OnClickListener
{

	TucaoControllerToggleListener(ReadActivity readActivity)
	{
		activity = readActivity;
	}

	public void onClick(View v)
	{
		if(Config.isTucaoControllerVisible)
		{
			Config.isTucaoControllerVisible = false;
			activity.tucaoControllerView.setVisibility(View.INVISIBLE);
			// Hiding slides the view from its place down by its own height over 300 ms.
			Animation anim = new TranslateAnimation(0F, 0F, 0F, activity.tucaoControllerView.getHeight());
			anim.setDuration(300L);
			activity.tucaoControllerView.clearAnimation();
			activity.tucaoControllerView.setAnimation(anim);
			anim.start();
		} else
		{
			Config.isTucaoControllerVisible = true;
			activity.tucaoControllerView.setVisibility(View.VISIBLE);
			// Showing starts the view one height below its place and slides it up into position.
			Animation anim = new TranslateAnimation(0F, 0F, activity.tucaoControllerView.getHeight(), 0F);
			anim.setDuration(300L);
			activity.tucaoControllerView.clearAnimation();
			activity.tucaoControllerView.setAnimation(anim);
			anim.start();
		}
		// Only the controller's rectangle is redrawn, and that covers both branches because the
		// animation does not change the view's layout bounds.
		activity.contentView.postInvalidate(activity.tucaoControllerView.getLeft(), activity.tucaoControllerView.getTop(), activity.tucaoControllerView.getRight(), activity.tucaoControllerView.getBottom());
	}

	final ReadActivity activity;
}

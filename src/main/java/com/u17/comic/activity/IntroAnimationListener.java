/*
 * Runs when the guide's slide-in animation ends. It shows the loading views, clears and saves the
 * first-launch flag in Config, and starts the start-up thread. It then hides the guide layout and
 * detaches it from the splash layout.
 */
package com.u17.comic.activity;

import android.view.View;
import android.view.animation.Animation;

import com.u17.comic.Config;

final class IntroAnimationListener implements Animation.AnimationListener{

	IntroAnimationListener(SplashAnimationStarter splash) {
		super();
		this.splash = splash;
	}

	final SplashAnimationStarter splash;
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		FirstActivity.showLoadingViews(splash.activity);
		// change flag for first enter
		Config.getInstance().isFirst = false;
		Config.getInstance().saveConfig();
		FirstActivity.startStartupThread(splash.activity);
		splash.activity.guideLayout.setVisibility(View.GONE);
		splash.activity.splashLayout.removeView(splash.activity.guideLayout);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}

}

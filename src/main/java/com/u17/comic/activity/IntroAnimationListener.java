package com.u17.comic.activity;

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
		splash.activity.displayGuideBigImg();
		// change flag for first enter
		Config.getInstance().isFirst = false;
		Config.getInstance().saveConfig();
		splash.activity.onGuideAnimationEnd();
		splash.activity.splashLayout.removeView(splash.activity.guideLayout);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}

}

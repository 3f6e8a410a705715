package com.u17.comic.activity;

import android.view.animation.AnimationSet;

/**
 * Starts the guide's exit animation. The slide-in end callback saves the first-launch flag and
 * hides and removes the guide layout.
 */
final class SplashAnimationStarter implements Runnable{

	SplashAnimationStarter(FirstActivity activity) {
		super();
		this.activity = activity;
	}
	final FirstActivity activity;

	@Override
	public final void run() {
		activity.slideInAnimation.setAnimationListener(new IntroAnimationListener(this));
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(activity.slideOutAnimation);
		animationSet.addAnimation(activity.slideInAnimation);
		activity.guideLayout.startAnimation(animationSet);
	}
	
}

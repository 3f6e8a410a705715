/*
 * Menu selection handler that hands the bar's context to the feedback service and always reports
 * the selection as handled.
 */
package com.u17.comic.ui;

import android.view.View;

import com.feedback.UMFeedbackService;

final class FeedbackMenuSelectListener implements LeftMenuBarButton.OnSelected {
	FeedbackMenuSelectListener(MoreLeftMenuBar moreLeftMenuBar) {
		bar = moreLeftMenuBar;
	}
	final MoreLeftMenuBar bar;

	@Override
	public final boolean onSelected(View v) {
		UMFeedbackService.openUmengFeedbackSDK(bar.context);
		return true;
	}
}

/*
 * Resets the custom progress bar when it is tapped, then forwards the tap to the bar's own click
 * listener, passing the bar instead of the tapped view.
 */
package com.u17.comic.ui;

import android.view.View;

final class ProgressBarClickListener implements View.OnClickListener {
	
	final MyProgressBar progressBar;
	
	ProgressBarClickListener(final MyProgressBar progressBar){
		this.progressBar = progressBar;
	}

	public final void onClick(View view) {
		progressBar.reset();
		if(progressBar.clickListener != null){
			progressBar.clickListener.onClick(progressBar);
		}
	}

}

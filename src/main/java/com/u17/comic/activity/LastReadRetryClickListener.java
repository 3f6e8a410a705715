/*
 * Retry button handler: it repeats the last-read request through loadLastRead, the same call the
 * plain click listener makes.
 */
package com.u17.comic.activity;

import android.view.View;

final class LastReadRetryClickListener implements View.OnClickListener{

	LastReadRetryClickListener(LastReadActivity activity) {
		super();
		this.activity = activity;
	}

	final LastReadActivity activity;
	
	@Override
	public final void onClick(View view) {
		activity.loadLastRead();
	}

}

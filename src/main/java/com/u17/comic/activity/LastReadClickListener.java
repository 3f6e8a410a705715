/*
 * Click handler that reloads the last-read list through the activity's loadLastRead.
 */
package com.u17.comic.activity;

import android.view.View;

final class LastReadClickListener implements View.OnClickListener{

	LastReadClickListener(LastReadActivity activity) {
		super();
		this.activity = activity;
	}

	final LastReadActivity activity;
	
	@Override
	public final void onClick(View view) {
		activity.loadLastRead();
	}

}

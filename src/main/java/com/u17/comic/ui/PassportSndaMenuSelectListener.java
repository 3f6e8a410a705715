/*
 * Opens the PassportSndaActivity screen when its entry in the passport left menu is chosen,
 * finishing the current activity with no transition animation.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.PassportSndaActivity;

final class PassportSndaMenuSelectListener implements LeftMenuBarButton.OnSelected {
	
	final PassportLeftMenuBar menuBar;
	
	PassportSndaMenuSelectListener(final PassportLeftMenuBar menuBar){
		this.menuBar = menuBar;
	}

	public final boolean onSelected(View view) {
		// The menu bar's context must be an Activity, or this cast throws.
		Activity activity = (Activity)menuBar.getContext();
		Intent intent = new Intent(activity, PassportSndaActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
		return true;
	}

}

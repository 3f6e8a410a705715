/*
 * Closes the path chooser without reporting any path to its listener.
 */
package com.u17.comic.ui;

import android.view.View;

final class PathChooseCancelClickListener implements View.OnClickListener {
	
	final PathChooseDialog dialog;
	
	PathChooseCancelClickListener(final PathChooseDialog dialog){
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}

}

/*
 * Positive-button handler for the path confirmation dialog. It displays the full path under
 * external storage, stores only the relative path in the shared Config and saves it, and then has
 * the activity show the path-changed dialog.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.os.Environment;

import com.u17.comic.Config;

final class PathDialogConfirmListener implements DialogInterface.OnClickListener {

	PathDialogConfirmListener(PathChooseListener listener, String path) {
		this.parent = listener;
		this.path = path;
	}
	final PathChooseListener parent;
	final String path;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.storagePathText.setText(Environment
				.getExternalStorageDirectory() + path);
		dialog.dismiss();
		Config.getInstance().comicImageFileRootDir = path;
		Config.getInstance().saveConfig();
		
		parent.activity.showPathChangedDialog();
	}
}

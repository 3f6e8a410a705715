/*
 * Confirms the path chooser. If the shown path equals the folder on top of the stack, that
 * folder's path relative to the root goes to the listener; otherwise an edit dialog opens for the
 * typed path. The chooser closes in either case.
 */
package com.u17.comic.ui;

import android.view.View;

import com.u17.util.FileUtils;

import java.io.File;

final class PathChooseConfirmClickListener implements View.OnClickListener {
	
	final PathChooseDialog dialog;
	
	PathChooseConfirmClickListener(final PathChooseDialog dialog){
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		String path = dialog.pathText.getText().toString();
		String localPath = dialog.pathStack.peek();
		if (path.equals(localPath)) {
			String relativePath = FileUtils.getRelativePath(localPath, dialog.rootPath);
			dialog.listener.onComplete(relativePath);
		} else {
			File file = new File(path);
			dialog.showEditDialog(file);
		}
		dialog.dismiss();
	}

}

/*
 * Moves the path chooser one folder up: it pops the current folder off the path stack, lists the
 * new top folder and shows it.
 */
package com.u17.comic.ui;

import android.view.View;

import com.u17.util.FileUtils;

final class PathChooseBackClickListener implements View.OnClickListener {
	
	final PathChooseDialog dialog;
	
	PathChooseBackClickListener(final PathChooseDialog dialog){
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// Two or more entries are needed, so the bottom entry is never popped; with a single entry
		// the tap is ignored.
		if (dialog.pathStack.size() >= 2) {
            dialog.pathStack.pop();
            String parentPath = dialog.pathStack.peek();
            dialog.fileList = FileUtils.listPath(parentPath);
            dialog.pathText.setText(dialog.pathStack.peek());
            dialog.showFiles(dialog.fileList, dialog.selectedIndex);

        }
	}

}

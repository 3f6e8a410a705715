/*
 * Enters the folder tapped in the path chooser list. It shows the folder's path, lists its
 * contents and pushes it onto the path stack so the back button can return to the previous folder.
 */
package com.u17.comic.ui;

import android.view.View;
import android.widget.AdapterView;

import com.u17.util.FileUtils;

final class PathChooseItemClickListener implements AdapterView.OnItemClickListener {
	
	final PathChooseDialog dialog;
	
	PathChooseItemClickListener(final PathChooseDialog dialog){
		this.dialog = dialog;
	}
	
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.selectedIndex = position;
        // The path is read before fileList is replaced, because position indexes the old list.
        String path = dialog.fileList.get(position);
        dialog.pathText.setText(path);
        dialog.fileList = FileUtils.listPath(path);
        dialog.pathStack.add(path);
        dialog.showFiles(dialog.fileList, dialog.pathStack.size() - 1);
    }

}

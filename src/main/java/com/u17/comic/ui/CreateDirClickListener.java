/*
 * Confirms the new-folder prompt of the path chooser. It creates the folder together with any
 * missing parents, then passes the folder's path, relative to the chooser's root, to the chooser's
 * listener.
 */
package com.u17.comic.ui;

import android.content.DialogInterface;

import com.u17.util.FileUtils;
import com.u17.util.UIHelper;

import java.io.File;

final class CreateDirClickListener implements DialogInterface.OnClickListener {
	
	final PathChooseDialog dialog;
	final File parent;
	
	CreateDirClickListener(final PathChooseDialog dialog, final File parent){
		this.dialog = dialog;
		this.parent = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		boolean isFail = true;
        if (parent != null) {
            // File.mkdirs also returns false when the folder already exists, so an existing folder
            // takes the failure branch.
            isFail = !parent.mkdirs();
        }
        if (isFail) {
            UIHelper.ToastMessage(this.dialog.context, "创建文件夹失败");
        } else {
        	String newPath = FileUtils.getRelativePath(parent.getAbsolutePath(), this.dialog.rootPath);
        	this.dialog.listener.CreateNewDir(newPath);
        }
        dialog.dismiss();
	}

}

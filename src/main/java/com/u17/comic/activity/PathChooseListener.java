/*
 * Receives results from the storage path chooser. A chosen relative path is confirmed in a dialog
 * that shows it appended to the external storage root. PathDialogConfirmListener saves the path
 * and PathDialogCancelListener closes the dialog. A newly created directory is saved at once, with
 * no prompt.
 */
package com.u17.comic.activity;

import android.os.Environment;
import android.text.TextUtils;

import com.u17.comic.Config;
import com.u17.comic.ui.PathChooseDialog.ChooseCompleteListener;
import com.u17.comic.ui.U17CustomDialog;

final class PathChooseListener implements ChooseCompleteListener {

	PathChooseListener(SettingActivity activity) {
		this.activity = activity;
	}
	final SettingActivity activity;


	@Override
	public void onComplete(String s) {
		// An empty or null selection throws instead of opening the confirmation dialog.
		if (TextUtils.isEmpty(s)) {
			throw new IllegalStateException("selected path error");
		}
		new U17CustomDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(
						"确定将下载的漫画存放到"
								+ Environment.getExternalStorageDirectory() + s
								+ "吗？")
				.setPositiveButton("确定", new PathDialogConfirmListener(this, s))
				.setNegativeButton("取消", new PathDialogCancelListener(this)).create()
				.show();
	}

	@Override
	public void CreateNewDir(String dirName) {
		activity.storagePathText.setText(Environment.getExternalStorageDirectory() + dirName);
		Config.getInstance().comicImageFileRootDir = dirName;
		Config.getInstance().saveConfig();
		
		activity.showPathChangedDialog();
	}
}

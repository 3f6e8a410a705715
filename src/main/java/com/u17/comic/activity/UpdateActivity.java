/*
 * Shows the update offer for a Version passed in the launching Intent, then either downloads and
 * installs the new APK or leaves the update flow. doCreate builds the dialog text from the release
 * notes and a readable package size and attaches confirm and cancel listeners. startDownload
 * writes the APK to a fixed path under external storage, and installApk later opens that same file
 * with the package installer. Download completion, progress and errors are handled by separate
 * listener classes built with this activity.
 */
package com.u17.comic.activity;

import com.u17.comic.R;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;

import com.u17.comic.U17Comic;
import com.u17.comic.model.Version;
import com.u17.comic.ui.U17CustomDialog;
import com.u17.loader.DownLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class UpdateActivity extends BaseActivity {
	U17CustomDialog updateDialog;
	Version updateInfo;
	Button confirmButton;
	Button cancelButton;
	/**
	 * Together with apkFileName this names the single file that startDownload writes and
	 * installApk opens, so the two must stay in step.
	 */
	String apkDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/u17/apk/";
	String apkFileName = "u17.apk";
	boolean isManualCheck = false;

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		setContentView(R.layout.update);
		Intent intent = getIntent();
		// The "version" extra must be present, since updateInfo is dereferenced a few lines below.
		updateInfo = (Version) intent.getSerializableExtra("version");
		// Tells exitUpdate whether the user started the check, which decides where cancelling
		// leads.
		isManualCheck = intent.getBooleanExtra("isManual", false);
		
		U17CustomDialog.Builder builder = new U17CustomDialog.Builder(this).setTitle(this.getResources().getString(R.string.update_title));
		StringBuilder msg = new StringBuilder();
		msg.append("更新内容：\n\n").append(updateInfo.getUpdateContent()).append("\n\n");
		msg.append("安装包大小：");
		
		int size = updateInfo.getSize();
		
		// Size is in KB; zero or a negative value leaves only the label with no size after it.
		if(size > 0){
			String sizeText = size + "KB";
			// Sizes above 1024 KB switch to MB with at most one decimal: 2560 KB gives "2.5MB",
			// 3072 KB gives "3MB" because the # drops a zero fraction, and exactly 1024 stays
			// "1024KB".
			if (size > 1024) {
				float s = size/(float) 1024;
				DecimalFormat dcmFmt = new DecimalFormat("0.#"); // 最多保留一位小数
				String sizeMv = dcmFmt.format(s);
				sizeText = sizeMv+"MB";
			}
			msg.append(sizeText);
		}
		updateDialog = builder.setMessage(msg.toString())
				.setPositiveButton(R.string.update_confirm, new UpdateStartListener(this))
				.setNegativeButton(R.string.update_cancel, new UpdateCancelListener(this))
				.create();

		updateDialog.show();

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();


	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 通过反射把对话框的 mShowing 标记置为 false
	 */
	static void markDialogHidden(Dialog dialog) {
		try {
			Class<?> mDialog = dialog.getClass().getSuperclass();
			Field mShowing = mDialog.getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, false);
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭更新对话框：强制更新时退出程序，手动检查时直接结束，否则进入推荐页
	 */
	void exitUpdate() {
		// The dialog is marked as showing through reflection before this screen is left by any of
		// the three paths.
		setDialogShowing(updateDialog);
		if (updateInfo.isForceUpdate()) {
			U17Comic.getInstance().Destory(this);
		} else if (isManualCheck) {
			finish();
		} else {
			startActivity(new Intent(this, RecommendActivity.class));
			finish();
		}
	}

	void startDownload() {
		// All three listeners are attached before start() so no callback is missed.
		DownLoader loader = new DownLoader(this, updateInfo.getApkUrl(), apkDirectory, apkFileName);
		loader.setOnLoadCompleteListener(new UpdateLoadCompleteListener(this));
		loader.setOnLoadProcessListener(new UpdateProgressListener(this));
		loader.setOnLoadErrorListener(new UpdateLoadErrorListener(this));
		loader.start();
	}

	void installApk() {
		Intent intent = new Intent("android.intent.action.VIEW");
		// Opens the downloaded file by file URI with the APK MIME type, so the system installer
		// takes over, and this screen finishes right after.
		intent.setDataAndType(Uri.fromFile(new File(apkDirectory, apkFileName)), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}
	
	/**
	 * 通过反射把对话框的 mShowing 标记置为 true
	 */
	static void setDialogShowing(Dialog dialog) {
		try {
			// The field is looked up on the direct superclass of the dialog's runtime class; any
			// reflection failure is swallowed and the flag stays as it was.
			Class<?> mDialog = dialog.getClass().getSuperclass();
			Field mShowing = mDialog.getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, true);
		} catch (Exception e) {
		}

	}
}

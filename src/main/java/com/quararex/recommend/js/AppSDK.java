package com.quararex.recommend.js;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.quararex.recommend.ui.AppHtmlActivity;

import unnamed.AppContext;
import unnamed.AppInfo;
import unnamed.NetworkState;
import unnamed.InstallClickListener;
import unnamed.TaskScheduler;

/**
 * The bridge the web list calls as window.AppSDK.
 */
public class AppSDK {
	private final AppHtmlActivity activity;

	public AppSDK(AppHtmlActivity activity) {
		this.activity = activity;
	}

	/** The page has loaded and can be shown. */
	@JavascriptInterface
	public void pageReady() {
		activity.onPageReady();
	}

	/** Closes the screen unless anim is 1. */
	@JavascriptInterface
	public void close(final int anim) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onJsClose(anim);
			}
		});
	}

	/** Makes the screen call WebJS.getJsVersion(). */
	@JavascriptInterface
	public void loadJsVersion() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.loadJsVersion();
			}
		});
	}

	/** The page's script version, sent as htmlv. */
	@JavascriptInterface
	public void setJsVersion(String version) {
		AppContext.getInstance().htmlVersion = version;
	}

	@JavascriptInterface
	public void openUrl(String url) {
		Handler handler = AppHtmlActivity.getHandler(activity);
		handler.sendMessage(handler.obtainMessage(0, url));
	}

	/**
	 * Downloads an app of the page: 0 installed, 1 not installed, 2 update available, 3
	 * downloaded (as WebJS.setAppStatus) is pushed back when its state changes.
	 */
	@JavascriptInterface
	public void download(final String appId, final String name, final String packageName,
			final int versionCode, final String url) {
		final Handler handler = AppHtmlActivity.getHandler(activity);
		if (!NetworkState.isConnected()) {
			handler.sendEmptyMessage(1);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppInfo app = AppContext.getInstance().getAppInfo(appId);
				if (app == null) {
					app = new AppInfo();
					app.appId = appId;
					AppContext.getInstance().putApp(app);
				}
				app.name = name;
				app.packageName = packageName;
				app.versionCode = versionCode;
				app.downloadUrl = url;
				app.updateStatus(activity);
				new InstallClickListener(app, activity, activity, false).onClick(null);
				handler.sendEmptyMessage(2);
			}
		});
	}

	/** The app's state in the page's codes (see download). */
	@JavascriptInterface
	public int getAppStatus(String packageName, int versionCode) {
		switch (TaskScheduler.getAppStatus(activity, packageName, versionCode)) {
		case 4:
			return 0;
		case 2:
			return 2;
		case 1:
		case 0:
			return 3;
		default:
			return 1;
		}
	}
}

/*
 * Sends package install, removal and replace broadcasts to a PackageEventListener, with static
 * helpers that register and unregister a receiver on the application context. A caller that passes
 * a null receiver gets one shared instance built around DefaultPackageEventListener, so register
 * and unregister with null act on the same object.
 */
package com.quararex.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.DefaultPackageEventListener;
import unnamed.PackageEventListener;

// 监听应用的安装、卸载和替换
public class PackageInfoReceiver extends BroadcastReceiver {
	private PackageEventListener listener;
	/**
	 * Shared receiver from getInstance, created on the first call and never cleared here.
	 */
	private static PackageInfoReceiver instance = null;
	private static IntentFilter packageFilter;

	public static PackageInfoReceiver getInstance(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();

			DefaultPackageEventListener listener = new DefaultPackageEventListener();
			instance = new PackageInfoReceiver(listener);
		}
		return instance;
	}

	public static void register(Context context, PackageInfoReceiver receiver) {
		// Each register call rebuilds the static filter, which reRegister then reuses; the
		// "package" data scheme is needed because these broadcasts carry package data URIs.
		packageFilter = new IntentFilter();
		packageFilter.addDataScheme("package");
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);// upgrade

		if (receiver == null) {
			receiver = PackageInfoReceiver.getInstance(context);
		}

		context.getApplicationContext().registerReceiver(receiver,
				packageFilter);
	}

	/**
	 * Uses the packageFilter left by an earlier register call, so register must have run first.
	 */
	public static void reRegister(Context context, PackageInfoReceiver receiver) {
		if (receiver == null) {
			receiver = PackageInfoReceiver.getInstance(context);
		}

		context.getApplicationContext().registerReceiver(receiver,
				packageFilter);
	}

	public static void unregister(Context context, PackageInfoReceiver receiver) {
		if (receiver == null) {
			receiver = PackageInfoReceiver.getInstance(context);
		}
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is ignored, so repeated calls do nothing.
		try {
			context.getApplicationContext().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	public PackageInfoReceiver(PackageEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			if (listener != null) {
				listener.onPackageAdded();
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			if (listener != null) {
				listener.onPackageRemoved();
			}
		}else if (Intent.ACTION_PACKAGE_REPLACED.equals(action) && listener != null) {
			listener.onPackageAdded();
		}
	}
}

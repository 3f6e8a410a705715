package com.u17.comic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

import com.u17.comic.U17Comic;

final class LogoutRestartListener implements
		DialogInterface.OnClickListener {

	final Context context;

	LogoutRestartListener(Context context) {
		super();
		this.context = context;
	}

	public final void onClick(DialogInterface arg0, int arg1) {

		try {

			// The user is cleared first, then app state is destroyed and the process exits. If
			// any step throws, the process still exits.
			U17Comic.user = null;
			U17Comic.getInstance().Destory(context);
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(context.getPackageName());
			System.exit(0);

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
}

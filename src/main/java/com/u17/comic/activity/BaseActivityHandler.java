/*
 * Runs the login steps posted to the activity's handler, chosen by msg.what. Code 1 starts an
 * automatic login through OpenAPI with the activity's login helper. Code 2 logs in with the
 * session string carried in msg.obj. Code 3 handles a failed automatic login, and any other code
 * is ignored.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.Config;

final class BaseActivityHandler extends Handler {
	final BaseActivity activity;

	BaseActivityHandler(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// The login is cleared and saved before the wait in checkLogin is released.
			Config.getInstance().loginKey = "";
			Config.getInstance().loginSite = "";
			Config.getInstance().userId = 0;
			Config.getInstance().saveConfig();
			// A long toast, centred on screen, tells the user that automatic login failed.
			Toast toast = Toast.makeText(activity.getBaseContext(), "自动登录失败", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			BaseActivity.markLoginDone(activity);

			break;

		case 1:
			OpenAPI.autoLogin(activity.loginHelper, false, activity, null);
			break;
		case 2:
			BaseActivity.loginWithSndaSession(activity, (String) msg.obj);

			break;
		default:
			break;
		}
	}
}

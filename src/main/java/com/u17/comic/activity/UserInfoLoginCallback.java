/*
 * Password-login callbacks for UserInfoActivity, each of which first closes the progress dialog. A
 * code of 0 goes on to load the user's info for the returned account, and other codes show the
 * message with the code. Security-card, e-key and verification-code challenges each open the
 * matching input dialog on the activity.
 */
package com.u17.comic.activity;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.quararex.woa.android.callback.PwdLoginCallBack;

final class UserInfoLoginCallback implements PwdLoginCallBack {

	UserInfoLoginCallback(UserInfoActivity activity) {
		this.activity = activity;
	}
	final UserInfoActivity activity;

	@Override
	public void callBack(int code, String message, String account) {
		activity.dismissProgressDialog();
		Log.i("UserInfoFragment==SdoLoginCallback", "code:"
				+ code + "  message:"
				+ message + "currentThread:"
				+ Thread.currentThread().getName());
		
		// Any nonzero code is a failure; for example, code 5 shows "message, 5".
		if (code == 0) {
			activity.loadSndaUserInfo(account);
		} else {
			activity.dismissProgressDialog();
			Toast t = Toast.makeText(activity, message + ", " + code, Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

	@Override
	public void eCardCallBack(int code, String message, String loginName,
			String[] requestRandom) {
		activity.dismissProgressDialog();
		activity.showSecurityCardDialog(requestRandom, loginName);
	}

	@Override
	public void eKeyCallBack(int code, String message, String loginName,
			String requestRandom) {
		activity.dismissProgressDialog();
		activity.showEkeyDialog(requestRandom, loginName);
	}

	@Override
	public void verifyCodeCallBack(int code, String message, String loginName,
			String verifyCodeImagePath) {
		activity.dismissProgressDialog();
		activity.showVerifyCodeDialog(loginName, verifyCodeImagePath);
	}
}

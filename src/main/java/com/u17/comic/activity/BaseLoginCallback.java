/*
 * Receives results from the login library's auto and password login flows for a BaseActivity.
 * Security-card and e-key challenges are logged and passed to dialogs on the activity, and
 * verification-code challenges are ignored. The final result is posted to the activity's handler
 * as message 2 carrying the token, or as message 3 with no payload.
 */
package com.u17.comic.activity;

import android.os.Message;

import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.u17.comic.ULog;

final class BaseLoginCallback implements AutoLoginCallBack, PwdLoginCallBack {

	@Override
	public void eCardCallBack(int code, String message, String loginName,
			String[] requestRandom) {
		// Indexes 0 to 2 are read here, so a challenge array shorter than three throws.
		ULog.d("BaseActivity", "OpenAPI.getECardPos() " + requestRandom[0] + " " + requestRandom[1] + " " + requestRandom[2] );
		BaseActivity.showSecurityCardDialog(activity, requestRandom, loginName);
	}

	@Override
	public void eKeyCallBack(int code, String message, String loginName,
			String requestRandom) {
		ULog.d("BaseActivity", "OpenAPI.getEKeyPos() " + requestRandom);
		BaseActivity.showEkeyDialog(activity, requestRandom, loginName);
	}

	@Override
	public void verifyCodeCallBack(int code, String message,
			String verifyCodeImagePath, String loginName) {

	}

	@Override
	public void callBack(int resultCode, String message, String token) {
		if (resultCode == 0) {
			Message msg = Message.obtain(activity.handler, 2);
			msg.obj = token;
			activity.handler.sendMessage(msg);
		} else {
			Message msg = Message.obtain(activity.handler, 3);
			activity.handler.sendMessage(msg);
		}
	}


	BaseLoginCallback(BaseActivity activity) {
		this.activity = activity;
	}
	final BaseActivity activity;
}

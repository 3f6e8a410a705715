/*
 * Submits the verification code typed in the dialog. A blank entry only shows a toast. Otherwise a
 * progress dialog opens and OpenAPI.pwdVerifyCodeLogin is called with a new UserInfoLoginCallback,
 * whose callbacks close that dialog.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.woa.android.OpenAPI;

final class VerifyCodeClickListener implements DialogInterface.OnClickListener {
	VerifyCodeClickListener(UserInfoActivity activity, EditText input, String account) {
		this.activity = activity;
		this.input = input;
		this.account = account;
	}
	
	final UserInfoActivity activity;
	final EditText input;
	final String account;

	@Override
	public void onClick(DialogInterface dialog, int which){
		
		String verifyCode = input.getText().toString().trim();
		// Input made only of spaces is empty after trimming and is rejected.
		if (verifyCode == null || "".equals(verifyCode)) {
			Toast.makeText(activity, "请输入正确验证码", Toast.LENGTH_LONG).show();
			return;
		}
		
		activity.showProgressDialog("验证", "正在验证...");
		OpenAPI.pwdVerifyCodeLogin(new UserInfoLoginCallback(activity), account, verifyCode, activity, false, true);
	}
}

/*
 * Dialog button handler for the e-card login: it reads three text fields and passes them, with the
 * login type, to OpenAPI.eCardLogin through the activity's loginHelper.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.woa.android.OpenAPI;
import com.u17.comic.ULog;

/**
 * 一卡通登陆点击事件
 */
final class ECardLoginClickListener implements android.content.DialogInterface.OnClickListener {
    final BaseActivity activity;
    final EditText firstInput;
    final EditText secondInput;
    final EditText thirdInput;
    /**
     * 一卡通登录类型
     */
    final String loginType;

    ECardLoginClickListener(BaseActivity baseactivity, EditText edittext,
                            EditText edittext1, EditText edittext2, String s) {
        this.activity = baseactivity;
        this.firstInput = edittext;
        this.secondInput = edittext1;
        this.thirdInput = edittext2;
        this.loginType = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Each field is trimmed, and the array keeps the order first, second, third.
        String s[] = {firstInput.getText().toString().trim(),
                secondInput.getText().toString().trim(),
                thirdInput.getText().toString().trim()};
        ULog.d("BaseActivity", "USER INPUT eKey");
        // The button index i is ignored, so any dialog button wired to this listener starts the
        // login; the activity is passed both as the owner of loginHelper and as its own argument.
        OpenAPI.eCardLogin(activity.loginHelper,
                loginType, s, activity, true, true);
    }
}

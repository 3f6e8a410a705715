/*
 * Dispatches clicks on PassportU17Activity by view id, and most buttons branch on isU17Mode, which
 * passport_switch_button flips through toggleLoginMode. With isU17Mode false, login runs loginU17,
 * register runs registerU17, and both links set the login and register titles to fixed text. With
 * isU17Mode true, login runs loginSnda, the register link shows the Snda register hint, and the
 * help link sets other fixed titles and shows the login panel.
 */
package com.u17.comic.activity;

import com.u17.comic.R;
import android.view.View;

import com.u17.comic.ULog;

final class PassportU17ClickListener
    implements android.view.View.OnClickListener
{

    PassportU17ClickListener(PassportU17Activity passportu17activity)
    {
        activity = passportu17activity;
    }

    public final void onClick(View view)
    {
        if(view.getId() == R.id.login_login_button)
        {
            if(!activity.isU17Mode)
            {
                activity.loginU17();
                return;
            }
            activity.loginSnda();
            return;
        }
        if(view.getId() == R.id.register_login_button)
        {
            // When isU17Mode is true, the register button does nothing.
            if(!activity.isU17Mode)
                activity.registerU17();
        } else
        if(view.getId() == R.id.login_register_link)
        {
            if(!activity.isU17Mode)
            {
                activity.loginTitleView.setText("\u6709\u5996\u6c14\u4f1a\u5458\u767b\u5f55");
                activity.registerTitleView.setText("\u6709\u5996\u6c14\u4f1a\u5458\u6ce8\u518c");
                return;
            }
            activity.showSndaRegisterHint();
            ULog.d("PassportU17Activity", "\u6ce8\u518c\u4f1a\u5458\u754c\u9762");
        } else
        if(view.getId() == R.id.passport_help_link_1)
        {
            if(!activity.isU17Mode)
            {
                activity.loginTitleView.setText("\u6709\u5996\u6c14\u4f1a\u5458\u767b\u5f55");
                activity.registerTitleView.setText("\u6709\u5996\u6c14\u4f1a\u5458\u6ce8\u518c");
                return;
            }
            activity.loginTitleView.setText("\u76db\u5927\u4f1a\u5458\u767b\u5f55");
            activity.registerTitleView.setText("\u76db\u5927\u4f1a\u5458\u6ce8\u518c");
            ULog.d("PassportU17Activity", "\u767b\u5f55\u4f1a\u5458\u754c\u9762");
            // 0 is View.VISIBLE and 8 is View.GONE, so only the login panel stays on screen.
            activity.loginPanel.setVisibility(0);
            activity.registerPanel.setVisibility(8);
        } else
        if(view.getId() == R.id.passport_switch_button)
            activity.toggleLoginMode();
    }

    final PassportU17Activity activity;
}

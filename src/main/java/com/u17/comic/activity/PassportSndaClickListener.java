/*
 * Routes clicks on PassportSndaActivity by view id. The login button calls loginSnda, the register
 * link logs and shows the register hint, and the help link shows the login panel and hides the
 * register panel. Clicks on any other view do nothing.
 */
package com.u17.comic.activity;

import com.u17.comic.R;
import android.view.View;

import com.u17.comic.ULog;

final class PassportSndaClickListener
    implements android.view.View.OnClickListener
{

    PassportSndaClickListener(PassportSndaActivity passportsndaactivity)
    {
        activity = passportsndaactivity;
    }

    public final void onClick(View view)
    {
        if(view.getId() == R.id.login_login_button)
            activity.loginSnda();
        else
        if(view.getId() == R.id.login_register_link)
        {
            ULog.d("PassportU17Activity", "\u6ce8\u518c\u4f1a\u5458\u754c\u9762");
            activity.showSndaRegisterHint();
        } else
        if(view.getId() != R.id.register_login_button && view.getId() == R.id.passport_help_link_1)
        {
            ULog.d("PassportU17Activity", "\u767b\u5f55\u4f1a\u5458\u754c\u9762");
            // 0 is View.VISIBLE and 8 is View.GONE, so the register panel takes no layout space
            // while the login panel shows.
            activity.loginPanel.setVisibility(0);
            activity.registerPanel.setVisibility(8);
        }
    }

    final PassportSndaActivity activity;
}

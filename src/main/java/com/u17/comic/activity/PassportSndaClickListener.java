package com.u17.comic.activity;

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
        if(view.getId() == 0x7f0900fc)
            activity.loginSnda();
        else
        if(view.getId() == 0x7f0900fd)
        {
            ULog.d("PassportU17Activity", "\u6ce8\u518c\u4f1a\u5458\u754c\u9762");
            activity.showSndaRegisterHint();
        } else
        if(view.getId() != 0x7f090103 && view.getId() == 0x7f090104)
        {
            ULog.d("PassportU17Activity", "\u767b\u5f55\u4f1a\u5458\u754c\u9762");
            activity.loginPanel.setVisibility(0);
            activity.registerPanel.setVisibility(8);
        }
    }

    final PassportSndaActivity activity;
}

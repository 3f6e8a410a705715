/*
 * When reading online without a network, only a toast is shown. Otherwise tucao are made visible
 * first, saving that setting if it was off, and then paged down, so paging never acts on hidden
 * tucao.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.util.AppContextUtil;

final class TucaoPageDownClickListener
    implements android.view.View.OnClickListener
{

    TucaoPageDownClickListener(ReadActivity readactivity)
    {
        activity = readactivity;
    }

    public final void onClick(View view)
    {
        if(activity.isOnline && !AppContextUtil.isNetWorking(activity))
            activity.displayToast("\u8bbe\u5907\u5f53\u524d\u6ca1\u6709\u8054\u7f51\uff0c\u8bf7\u5148\u8054\u7f51");
        else
        {
            // The setting is saved only when it actually changes.
            if(!Config.getInstance().isTucaoVisible)
            {
                Config.getInstance().isTucaoVisible = true;
                activity.imageContainer.setTucaoVisible(Config.getInstance().isTucaoVisible);
                Config.getInstance().saveConfig();
            }
            activity.imageContainer.onTucaoPageDown();
        }
    }

    final ReadActivity activity;
}

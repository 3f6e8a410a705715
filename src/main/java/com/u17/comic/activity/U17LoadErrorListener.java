/*
 * Handles a failed load for PassportU17Activity. If loginCancelled is set, the flag is reset to
 * false and nothing is shown, so one cancellation absorbs one result. Otherwise progress is hidden
 * and a long, centered toast with a fixed message appears.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.loader.Loader;
import com.u17.loader.LoaderTask;

final class U17LoadErrorListener
    implements Loader.OnLoadErrorListener
{

    U17LoadErrorListener(PassportU17Activity passportu17activity)
    {
        activity = passportu17activity;
    }

    public final void onLoadError(LoaderTask loadertask, int i, String s)
    {
        if(activity.loginCancelled)
        {
            activity.loginCancelled = false;
            return;
        } else
        {
            activity.hideProgress();
            Toast toast = Toast.makeText(activity.getBaseContext(), "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5", 1);
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        }
    }

    final PassportU17Activity activity;
}

/*
 * Receives OpenAPI auto-login and password-login results for PassportU17Activity and picks the
 * next step. Status 0 passes the third string to loadSndaUserInfo. Any other status either resets
 * a pending loginCancelled flag or hides progress and toasts the message with its code. The e-card
 * and e-key callbacks open the activity's dialogs for the extra answer, and verifyCodeCallBack
 * does nothing.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;
import com.u17.comic.ULog;

final class PassportU17LoginCallback
    implements AutoLoginCallBack, PwdLoginCallBack
{

    PassportU17LoginCallback(PassportU17Activity passportu17activity)
    {
        activity = passportu17activity;
    }

    public final void callBack(int i, String s, String s1)
    {
        ULog.d("PassportU17Activity", (new StringBuilder()).append("AutoLoginCallback").append(i).append("|").append(s).toString());
        if(i == 0)
        {
            ULog.d("PassportU17Activity", "callBack:loginU17");
            activity.loadSndaUserInfo(s1);
        } else
        if(activity.loginCancelled)
            activity.loginCancelled = false;
        else
        {
            activity.hideProgress();
            // For status 3 and message "err", the toast reads "err, 3".
            Toast toast = Toast.makeText(activity.getBaseContext(), (new StringBuilder()).append(s).append(", ").append(i).toString(), 1);
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        }
    }

    public final void eCardCallBack(int i, String s, String s1, String positions[])
    {
        // positions must hold at least three entries, because indices 0 to 2 are read for this log
        // line before the dialog opens.
        ULog.d("PassportU17Activity", (new StringBuilder()).append("OpenAPI.getECardPos() ").append(positions[0]).append(" ").append(positions[1]).append(" ").append(positions[2]).toString());
        activity.showSecurityCardDialog(positions, s1);
    }

    public final void eKeyCallBack(int i, String s, String s1, String s2)
    {
        ULog.d("PassportU17Activity", (new StringBuilder()).append("OpenAPI.getEKeyPos() ").append(s2).toString());
        activity.showMibaoDialog(s2, s1);
    }

    public final void verifyCodeCallBack(int i, String s, String s1, String s2)
    {
    }

    final PassportU17Activity activity;
}

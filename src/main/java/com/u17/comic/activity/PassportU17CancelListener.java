/*
 * Marks a login as cancelled when its dialog is cancelled by setting
 * PassportU17Activity.loginCancelled. The load listeners check that flag, drop the next result and
 * reset it.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class PassportU17CancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    PassportU17CancelListener(PassportU17Activity passportu17activity)
    {
        activity = passportu17activity;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.loginCancelled = true;
    }

    final PassportU17Activity activity;
}

/*
 * Dialog button listener for PassportU17Activity whose onClick is empty, so pressing that button
 * runs no code of its own.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class PassportU17NoopClickListener
    implements android.content.DialogInterface.OnClickListener
{

    PassportU17NoopClickListener(PassportU17Activity passportu17activity)
    {
        activity = passportu17activity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final PassportU17Activity activity;
}

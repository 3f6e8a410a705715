/*
 * Dialog button listener for PassportSndaActivity whose onClick is empty, so pressing that button
 * runs no code of its own.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

final class SndaNoopClickListener
    implements android.content.DialogInterface.OnClickListener
{

    SndaNoopClickListener(PassportSndaActivity passportsndaactivity)
    {
        activity = passportsndaactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    final PassportSndaActivity activity;
}

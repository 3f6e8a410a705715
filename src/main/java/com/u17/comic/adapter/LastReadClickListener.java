/*
 * Opens the reader for a recently read comic at its last-read chapter, using the LastRead record
 * captured when the listener was created.
 */
package com.u17.comic.adapter;

import android.view.View;

import com.u17.comic.model.LastRead;
import com.u17.comic.util.IntentUtil;

final class LastReadClickListener implements android.view.View.OnClickListener
{
    final LastReadListAdapter adapter;
    final LastRead lastRead;

    LastReadClickListener(LastReadListAdapter lastreadlistadapter, LastRead lastread)
    {
        adapter = lastreadlistadapter;
        lastRead = lastread;
    }

    public final void onClick(View view)
    {
        // Both ids must be non-null because they are unboxed; the three trailing arguments are
        // left null.
        IntentUtil.startReadActivity(adapter.context, lastRead.getComicId().intValue(), lastRead.getLastReadChapterId().intValue(), null, null, null);
    }
}

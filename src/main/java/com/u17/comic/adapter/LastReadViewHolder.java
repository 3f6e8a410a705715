/*
 * Caches a recently read row's cover, button and text views together with the LastRead record they
 * show; the cover listener keys loadDic by the image field.
 */
package com.u17.comic.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.model.LastRead;

final class LastReadViewHolder
{
    final LastReadListAdapter adapter;

    LastReadViewHolder(LastReadListAdapter lastreadlistadapter)
    {
        adapter = lastreadlistadapter;
    }

    LastRead lastRead;
    ImageView image;
    Button button;
    TextView titleText;
    TextView chapterText;
    TextView dateText;
}

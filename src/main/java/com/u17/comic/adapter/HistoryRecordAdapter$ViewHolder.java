package com.u17.comic.adapter;

import android.widget.TextView;

/**
 * Caches the record and time text views so binding skips findViewById.
 */
public class HistoryRecordAdapter$ViewHolder{
        TextView textView;
        TextView timeView;
    }

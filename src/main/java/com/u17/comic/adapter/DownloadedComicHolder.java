/*
 * Holds a downloaded-comic row's cover view and the comic entity it currently shows, for that
 * row's listeners to use.
 */
package com.u17.comic.adapter;

import android.widget.ImageView;

import com.u17.comic.entity.ComicEntity;

final class DownloadedComicHolder
{
    final DownloadedComicAdapter adapter;

    DownloadedComicHolder(DownloadedComicAdapter downloadedcomicadapter)
    {
        adapter = downloadedcomicadapter;
    }

    ComicEntity comic;
    ImageView image;
}

/*
 * Holds the cover ImageView and the ComicEntity bound to one row of LoadingComicAdapter, with a
 * link back to that adapter.
 */
package com.u17.comic.adapter;

import android.widget.ImageView;

import com.u17.comic.entity.ComicEntity;

final class ComicViewHolder {

    ImageView cover;
    
    ComicEntity comic;

    ComicViewHolder(LoadingComicAdapter loadingComicAdapter) {
        this.adapter = loadingComicAdapter;
    }

    final LoadingComicAdapter adapter;

}

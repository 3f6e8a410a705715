/*
 * Keeps the cover URL a row is bound to and its ImageView, so a finished load can compare coverUrl
 * before drawing.
 */
package com.u17.comic.adapter;

import android.widget.ImageView;

final class RecommendCoverHolder {

    String coverUrl;
    
    ImageView coverView;

    public RecommendCoverHolder(RecommendCoverAdapter recommendFragmentAdapter) {
        this.adapter = recommendFragmentAdapter;
    }

    final RecommendCoverAdapter adapter;

}

/*
 * Click handler that closes the comic detail screen by finishing its activity.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicDetailBackClickListener implements View.OnClickListener {
    final ComicDetailActivity activity;

    ComicDetailBackClickListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

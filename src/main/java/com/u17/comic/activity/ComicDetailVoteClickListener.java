/*
 * Click handler that asks the comic detail activity to request a ticket.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicDetailVoteClickListener implements View.OnClickListener {
    final ComicDetailActivity activity;

    ComicDetailVoteClickListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.requestTicket();
    }
}

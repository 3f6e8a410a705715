/*
 * Reloads records from the beginning on click: page 1, first load, not load-more, paging reopened,
 * then loadRecords.
 */
package com.u17.comic.fragment;

import android.view.View;

final class RecordsRefreshClickListener implements View.OnClickListener {
        final RecordsFragment owner;

        RecordsRefreshClickListener(RecordsFragment recordsFragment) {
            owner = recordsFragment;
        }

        @Override
        public final void onClick(View v) {
            owner.state.setCurrentPageNo(1);
            owner.state.setIsLoadMore(false);
            owner.state.setIsFirst(true);
            owner.state.setIsOver(false);
            owner.loadRecords();
        }
    }

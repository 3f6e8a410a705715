/*
 * Switches the owner between its two record tabs on click, builds a new adapter for that tab, and
 * reloads from page one with paging reset.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.adapter.HistoryRecordAdapter;

final class RecordsTypeClickListener implements View.OnClickListener {
        final RecordsFragment owner;

        RecordsTypeClickListener(RecordsFragment recordsFragment) {
            owner = recordsFragment;
        }

        @Override
        public final void onClick(View v) {
            owner.showLoadingState();
            // tabIndex flips between 0 and 1, e.g. 0 becomes 1. The recordIds row is 0 when
            // pageType is 50002 and 1 for any other page type.
            owner.tabIndex = 1 - owner.tabIndex;
            owner.updateButtonBackground();
            owner.adapter = new HistoryRecordAdapter(owner.getActivity(),
                    RecordsFragment.recordIds[owner.pageType == 50002 ? 0 : 1][owner.tabIndex]
            );
            owner.applyOrientationLayout(owner.getResources().getConfiguration());
            owner.setListAdapter(owner.adapter);
            owner.state.setCurrentPageNo(1);
            owner.state.setIsOver(false);
            owner.state.setIsLoadMore(false);
            owner.state.setIsFirst(true);
            owner.loadRecords();
        }
    }

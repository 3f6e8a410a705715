/*
 * Starts loading the next records page when the owner's list is scrolled to its bottom.
 */
package com.u17.comic.fragment;

import android.util.Log;

import com.u17.comic.ui.LoadMoreListView;

/**
     * 下滑到底部 加载更多
     */
    final class RecordsLoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
        final RecordsFragment owner;

        RecordsLoadMoreListener(RecordsFragment recordsFragment) {
            owner = recordsFragment;
        }

        @Override
        public final void onLoadMore() {
            // Skipped while a request is in flight or after the end was reached;
            // RecordsLoadCompleteListener clears isLoading and sets isOver.
            if (!owner.state.getIsLoading() && !owner.state.getIsOver()) {
                owner.state.setIsLoadMore(true);

                owner.listView.onLoadMoreStart();
                // The page advances before loadRecords so the request asks for it, e.g. page 1
                // becomes 2.
                owner.state.setCurrentPageNo(owner.state.getCurrentPageNo() + 1);
                if (owner.logEnabled)
                    Log.i(RecordsFragment.logTag + "--OnMoreListener", "onMore执行了" + owner.state.getCurrentPageNo());
                owner.loadRecords();
            }
        }
    }

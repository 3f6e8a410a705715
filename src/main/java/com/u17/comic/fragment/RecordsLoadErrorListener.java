package com.u17.comic.fragment;

import com.u17.loader.Loader.OnLoadErrorListener;
import com.u17.loader.LoaderTask;

final class RecordsLoadErrorListener implements
            Loader.OnLoadErrorListener {

        final RecordsFragment owner;

        RecordsLoadErrorListener(RecordsFragment recordsFragment) {
            owner = recordsFragment;
        }

        @Override
        public final void onLoadError(LoaderTask task, int errorCode,
                                      String errorMsg) {
            RecordsFragment.access$1500(owner, errorMsg);
            owner.listView.onLoadMoreComplete();
        }
    }

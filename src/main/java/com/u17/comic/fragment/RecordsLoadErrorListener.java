/*
 * On a failed records request, shows the loader's message in the owner fragment and closes the
 * load-more footer, whether or not a load-more was running; paging flags stay unchanged.
 */
package com.u17.comic.fragment;

import com.u17.loader.Loader;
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
            owner.showLoadError(errorMsg);
            owner.listView.onLoadMoreComplete();
        }
    }

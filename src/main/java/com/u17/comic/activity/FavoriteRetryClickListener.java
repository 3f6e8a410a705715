/*
 * Retry button that makes the same loadFavorites call as the refresh button.
 */
package com.u17.comic.activity;

import android.view.View;

final class FavoriteRetryClickListener implements View.OnClickListener {
    final FavoriteActivity activity;

    FavoriteRetryClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.loadFavorites();
    }
}

/*
 * Refresh button that reloads the favorites list through the activity's loadFavorites.
 */
package com.u17.comic.activity;

import android.view.View;

final class FavoriteRefreshClickListener implements View.OnClickListener {
    final FavoriteActivity activity;

    FavoriteRefreshClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.loadFavorites();
    }
}

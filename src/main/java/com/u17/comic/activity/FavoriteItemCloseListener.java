/*
 * Close button on a favorite item. It looks up the favorite at that position, asks
 * FavoriteActivity to delete it and removes it from the adapter.
 */
package com.u17.comic.activity;

import com.u17.comic.adapter.FavoriteListAdapter;
import com.u17.comic.model.Favorite;

final class FavoriteItemCloseListener implements FavoriteListAdapter.onItemCloseListner {
    final FavoriteActivity activity;

    FavoriteItemCloseListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClose(int position) {
        // The item is read before deleteData, so the position still points at the right favorite.
        Favorite favorite = (Favorite) this.activity.adapter.getItem(position);
        FavoriteActivity.deleteFavorite(this.activity, favorite);
        this.activity.adapter.deleteData(favorite);
    }
}

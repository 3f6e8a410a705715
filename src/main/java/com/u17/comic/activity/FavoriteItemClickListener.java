/*
 * Opens the comic detail screen for a tapped favorite. It builds a Comic from the favorite and
 * passes it as the "comic" Intent extra.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.model.Comic;
import com.u17.comic.model.Favorite;

final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    final FavoriteActivity activity;

    FavoriteItemClickListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The click is skipped when the preceding press was a long press, because the longPressed flag
        // is set then.
        if (!this.activity.longPressed) {
            Favorite favorite = (Favorite) this.activity.adapter.getItem(position);
            // Only the comic id, cover and name carry over from the favorite.
            Comic comic = new Comic();
            comic.setComicId(favorite.getComicId());
            comic.setCover(favorite.getCover());
            comic.setName(favorite.getName());
            Intent intent = new Intent(this.activity, ComicDetailActivity.class);
            // Putting a Comic object into an Intent extra requires Comic to be Serializable or
            // Parcelable.
            intent.putExtra("comic", comic);
            this.activity.startActivity(intent);
        }
    }
}

/*
 * Caches a favorite row's cover, button and text views along with the Favorite currently bound to
 * the row; the cover listener uses its image field.
 */
package com.u17.comic.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.model.Favorite;

final class FavoriteViewHolder
{
    final FavoriteListAdapter adapter;

    FavoriteViewHolder(FavoriteListAdapter favoritelistadapter)
    {
        adapter = favoritelistadapter;
    }

    Favorite favorite;
    ImageView image;
    Button button;
    TextView titleText;
    TextView authorText;
    TextView updateText;
    TextView updateChapterText;
    TextView readText;
    TextView countText;
    
}

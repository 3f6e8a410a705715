/*
 * Caches a category row's views and the comic it currently shows, so its listeners can check which
 * comic the row displays.
 */
package com.u17.comic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.model.Comic;

final class CategoryViewHolder {

    Comic comic;

    ImageView image;
    TextView title;
    final CategoryAdapter adapter;

    CategoryViewHolder(CategoryAdapter categoryadapter) {
        super();
        adapter = categoryadapter;
    }
}

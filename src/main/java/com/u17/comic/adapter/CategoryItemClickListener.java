/*
 * Opens the comic detail screen for a tapped category row, using the row's holder stored as the
 * clicked view's tag.
 */
package com.u17.comic.adapter;

import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.ComicDetailActivity;

final class CategoryItemClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;

    CategoryItemClickListener(CategoryAdapter categoryadapter) {
        adapter = categoryadapter;
    }


    public final void onClick(View view) {
        // The clicked view's tag must be a CategoryViewHolder, or this cast throws.
        CategoryViewHolder holder = (CategoryViewHolder)view.getTag();

        Intent intent = new Intent(adapter.context, ComicDetailActivity.class);
        intent.putExtra("comic",holder.comic);

        adapter.context.startActivity(intent);

    }
}

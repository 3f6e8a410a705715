/*
 * Opens ComicDetailActivity for one recommended comic, starting it from the recommend adapter's
 * context.
 */
package com.u17.comic.adapter;

import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.ComicDetailActivity;
import com.u17.comic.model.Comic;

final class ComicDetailClickListener implements View.OnClickListener {

    public ComicDetailClickListener(
            RecommendHorizontalAdapter recommendHorizontalAdapter, Comic comic) {
        this.adapter = recommendHorizontalAdapter;
        this.comic = comic;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context,ComicDetailActivity.class);
        // The comic travels in the intent under the key "comic", so Comic must be Serializable or
        // Parcelable for putExtra to accept it.
        intent.putExtra("comic",comic);
        adapter.context.startActivity(intent);
    }

    final RecommendHorizontalAdapter adapter;
    final Comic comic;

}

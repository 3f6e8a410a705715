/*
 * Click handler that asks the server to add the shown comic to the shelf, through
 * ComicDetailActivity.addFavorite.
 */
package com.u17.comic.activity;

import android.view.View;

final class ComicDetailAddToShelfClickListener implements View.OnClickListener {
    final ComicDetailActivity activity;

    ComicDetailAddToShelfClickListener(ComicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A null comic id means the comic details have not loaded yet. The user gets a wait toast
        // instead, and intValue() below is never reached on null.
        if (this.activity.comicDetail.getComicId() == null) {
            this.activity.displayToast("正在加载漫画信息，请稍后点击");
            return;
        }
        this.activity.displayToast("正在向服务器请求加入到书架...");
        ComicDetailActivity.addFavorite(this.activity, this.activity.comicDetail.getComicId().intValue());
    }
}

/*
 * Touch listener that feeds every event on its view to the activity's gesture detector and returns
 * the detector's result as the handled flag.
 */
package com.u17.comic.activity;

import android.view.MotionEvent;
import android.view.View;

final class FavoriteTouchListener implements View.OnTouchListener {
    final FavoriteActivity activity;

    FavoriteTouchListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.activity.gestureDetector.onTouchEvent(event);
    }
}

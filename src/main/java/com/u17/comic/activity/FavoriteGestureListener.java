/*
 * Gesture callbacks for the favorites list. They track whether the current press turned into a
 * long press, and a long press switches the item animations.
 */
package com.u17.comic.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FavoriteGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FavoriteActivity activity;

    FavoriteGestureListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // Marks the press as long so the following item click is ignored
        this.activity.longPressed = true;
        FavoriteActivity.toggleItemAnimations(this.activity);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Each new touch clears the flag, so only a press that really lasted long suppresses its
        // click. Returning true lets the detector keep following the gesture so that onLongPress
        // can fire.
        this.activity.longPressed = false;
        return true;
    }
}
